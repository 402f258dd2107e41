/*
 * Builds the "queue" variant of the servicer query, reporting a place in a waiting queue.
 * getElement appends a queue element to the ServicerPacket query element, writing the two times
 * through DateTimeUtils.formatDateTime when they are set and the wait count every time.
 */
package com.mitetia.omni.im.proxy.servicer.server.packet;

import com.mitetia.omni.im.proxy.util.DateTimeUtils;

import java.util.Date;

import org.dom4j.Element;

public class ServicerQueuePacket extends ServicerPacket {
	private Date startTime;
	private Date currentTime;
	private int waits;
	
	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}

	public int getWaits() {
		return waits;
	}

	public void setWaits(int waits) {
		this.waits = waits;
	}

	public ServicerQueuePacket() {
		super("queue");
	}
	
	@Override
	public Element getElement() {
		Element queryElement = super.getElement();
		Element queueElement = queryElement.addElement("queue");
		if (startTime != null) {
			queueElement.addAttribute("startTime", DateTimeUtils.formatDateTime(startTime));
		}
		if (currentTime != null) {
			queueElement.addAttribute("currentTime", DateTimeUtils.formatDateTime(currentTime));
		}
		// waits is a primitive, so it is written even if never set; an unset packet reports
		// waits="0".
		queueElement.addAttribute("waits", String.valueOf(waits));
		return queryElement;
	}
	
	
	
}
