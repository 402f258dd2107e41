/*
 * Receives events for a service session keyed by sessionFlowID: text and media, queue position
 * with start and current times, acceptance, transfer to another servicer, stop, rejection and
 * errors.
 */
package com.mitetia.omni.im.proxy.servicer;

import java.util.Date;

public interface ServicerCallback {

	void message(String sessionFlowID, String content);

	void media(String sessionFlowID, byte[] imageData, String mediatype, String fileExtension);

	void queue(String sessionFlowID, Date startTime, Date currentDate, int waits);

	void accept(String sessionFlowID, String servicerName, String message);

	void transfer(String sessionFlowID, String transferid, String servicerId, String servicerName);

	void stop(String sessionFlowID, String request, String message);

	void reject(String sessionFlowID, String message);

	void error(String sessionFlowID, String message);
}
