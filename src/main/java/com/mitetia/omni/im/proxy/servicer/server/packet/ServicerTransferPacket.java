/*
 * Builds the servicer query whose type is "transferConfirm", describing a transfer between the
 * from and to parties. getElement appends a transferConfirm child carrying from, to and toName
 * attributes taken from transfertFrom, transfertTo and servicerName, each left out when null.
 */
package com.mitetia.omni.im.proxy.servicer.server.packet;

import org.dom4j.Element;

public class ServicerTransferPacket extends ServicerPacket {
	String transfertFrom;
	String transfertTo;
	String sessionId;
	String servicerName;

	public ServicerTransferPacket() {
		super("transferConfirm");
	}

	public String getServicerName() {
		return servicerName;
	}

	public void setServicerName(String servicerName) {
		this.servicerName = servicerName;
	}

	public String getTransfertFrom() {
		return transfertFrom;
	}

	public void setTransfertFrom(String transfertFrom) {
		this.transfertFrom = transfertFrom;
	}

	public String getTransfertTo() {
		return transfertTo;
	}

	public void setTransfertTo(String transfertTo) {
		this.transfertTo = transfertTo;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	
	@Override
	public Element getElement() {
		Element queryElement = super.getElement();
		Element transferConfirmElement = queryElement
				.addElement("transferConfirm");
		// sessionId is set on the outer query element, not on transferConfirm, so it sits beside
		// the servicer and type attributes.
		if (sessionId != null) {
			queryElement.addAttribute("sessionId", sessionId);
		}
		if (transfertFrom != null) {
			transferConfirmElement.addAttribute("from", transfertFrom);
		}
		if (transfertTo != null) {
			transferConfirmElement.addAttribute("to", transfertTo);
		}
		if(servicerName != null){
			transferConfirmElement.addAttribute("toName", servicerName);
		}
		
		return queryElement;
	}


}
