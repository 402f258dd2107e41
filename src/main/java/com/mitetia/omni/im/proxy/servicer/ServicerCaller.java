/*
 * Outgoing operations toward the servicer side: login, applying for a session, finding a
 * customer's active session, sending text or media, stopping and submitting a survey value. Every
 * operation signals failure by throwing IMProxyServicerException.
 */
package com.mitetia.omni.im.proxy.servicer;

public interface ServicerCaller {

	void apply(String sessionFlowID, String customerId, String customerName, String accessURL) throws IMProxyServicerException;

	void stop(String sessionid) throws IMProxyServicerException;

	String findActiveSession(String customerCode) throws IMProxyServicerException;

	void message(String sessionid, String message) throws IMProxyServicerException;

	void media(String sessionFlowID, byte[] data, String type, String fileExtension) throws IMProxyServicerException;

	String login(String username, String password) throws IMProxyServicerException;

	void survey(String sessionFlowID, int value, String request) throws IMProxyServicerException;

}
