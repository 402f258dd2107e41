/*
 * Builds the "reject" variant of the servicer query: getElement appends a reject element to the
 * ServicerPacket query element, with rejectFrom as its from attribute and the message as its text,
 * each omitted when null.
 */
package com.mitetia.omni.im.proxy.servicer.server.packet;

import org.dom4j.Element;

public class ServicerRejectPacket extends ServicerPacket {
	String rejectFrom;
	String message;

	public ServicerRejectPacket() {
		super("reject");
	}

	public String getRejectFrom() {
		return rejectFrom;
	}

	public void setRejectFrom(String rejectFrom) {
		this.rejectFrom = rejectFrom;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	@Override
	public Element getElement() {
		Element queryElement = super.getElement();
		Element rejectElement = queryElement.addElement("reject");
		if (rejectFrom != null) {
			rejectElement.addAttribute("from", rejectFrom);
		}
		if (message != null) {
			rejectElement.setText(message);
		}
		return queryElement;
	}

}
