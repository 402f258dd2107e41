/*
 * Listener for a single session, so no sessionFlowID: text with servicer name and title flag,
 * media, queue count with a message, and status changes.
 */
package com.mitetia.omni.im.proxy.servicer;

import com.mitetia.omni.im.proxy.servicer.ServicerConstants.StatusType;

public interface ServicerSessionCallback {

	void message(String message, String servicerName, boolean showTitle);

	void media(byte[] imageData, String mediatype, String fileExtension);

	void queue(int waits, String msg);
	
	void status(StatusType status);

}
