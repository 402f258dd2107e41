/*
 * A servicer packet built by passing "stop" to the ServicerPacket constructor, carrying a single
 * normal flag.
 */
package com.mitetia.omni.im.proxy.servicer.server.packet;

import org.dom4j.Element;

public class ServicerStopPacket extends ServicerPacket {
	/**
	 * Stays true unless ServicerIQProvider finds a normal attribute on the query tag.
	 */
	private boolean normal = true; //表示是否正常断开
	public ServicerStopPacket() {
		super("stop");
	}

	@Override
	public Element getElement() {
		return super.getElement();
	}

	public boolean isNormal() {
		return normal;
	}

	public void setNormal(boolean normal) {
		this.normal = normal;
	}

	
}
