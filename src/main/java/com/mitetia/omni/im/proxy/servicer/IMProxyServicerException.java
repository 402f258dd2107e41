/*
 * Checked exception declared by every ServicerCaller operation; each constructor passes a message,
 * a cause or both straight to Exception.
 */
package com.mitetia.omni.im.proxy.servicer;

public class IMProxyServicerException extends Exception {

	private static final long serialVersionUID = 1L;

	public IMProxyServicerException(String message) {
		super(message);
	}

	public IMProxyServicerException(String message, Throwable cause) {
		super(message, cause);
	}

	public IMProxyServicerException(Throwable cause) {
		super(cause);
	}
	
}
