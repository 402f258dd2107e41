/*
 * Builds the query element through ServicerPacket with the type "error" and appends an error child
 * that carries the message text.
 */
package com.mitetia.omni.im.proxy.servicer.server.packet;

import org.dom4j.Element;

//	<query xmlns="omni:iq:servicer" type="error"><error>错误信息</error></query>
public class ServicerErrorPacket extends ServicerPacket {
	String message;

	public ServicerErrorPacket() {
		super("error");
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
		// The error child is always added. With a null message it stays empty.
		Element errorElement = queryElement.addElement("error");
		if (message != null) {
			errorElement.setText(message);
		}
		return queryElement;
	}

}
