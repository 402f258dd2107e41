/*
 * Shared values for the servicer proxy: the session status enum used by
 * ServicerSessionCallback.status, close-type codes and action names.
 */
package com.mitetia.omni.im.proxy.servicer;

public interface ServicerConstants {

	public static enum StatusType {
		/**
		 * Status values in declaration order: none, applying, queueing, servicing, stopped.
		 */
		none, applying, queueing, servicing, stopped
	};

	/**
	 * Close types are the digit strings "0" to "6", so they must be compared with equals, not as
	 * numbers or by reference.
	 */
	public static final String CLOSE_TYPE_NOT_ASSIGNED = "0";

	public static final String CLOSE_TYPE_CUSTOMER_FINISHED = "1";

	public static final String CLOSE_TYPE_SERVICER_FINISHED = "2";

	public static final String CLOSE_TYPE_CUSTOMER_TERMINATED = "3";

	public static final String CLOSE_TYPE_SERVICER_TERMINATED = "4";

	public static final String CLOSE_TYPE_SERVICER_REJECTED = "5";

	public static final String CLOSE_TYPE_CUSTOMER_TIMEOUT = "6";

	/**
	 * Action names are case-sensitive literals; matching code should use these constants rather
	 * than retyping the words, since a value need not equal its constant's name.
	 */
	public static final String ACTION_APPLY = "apply";
	public static final String ACTION_MESSAGE = "message";
	public static final String ACTION_ACCEPT = "accpet";
	public static final String ACTION_REJECT = "reject";
	public static final String ACTION_MEDIA = "media";
	public static final String ACTION_LOGIN = "login";	
	public static final String ACTION_STOP = "stop";
	public static final String ACTION_ERROR = "error";
	public static final String ACTION_QUEUE = "queue";
	public static final String ACTION_SURVEY = "survey";
	public static final String ACTION_FINDACTIVESESSION = "findActiveSession";
}
