/*
 * Builds the query element through ServicerPacket with the type "survey" and appends a survey
 * child holding the level attribute and the comment text.
 */
package com.mitetia.omni.im.proxy.servicer.server.packet;

import org.dom4j.Element;

//	<query xmlns="omni:iq:servicer" type="survey" servicer=""><survey level="">评价内容</survey></query>
public class ServicerSurveyPacket extends ServicerPacket {
	String level;
	String message;

	public ServicerSurveyPacket() {
		super("survey");
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public Element getElement() {
		Element queryElement = super.getElement();
		Element surveyElement = queryElement.addElement("survey");
		// Each part is optional: a null level leaves out the attribute, and a null message leaves
		// the survey element empty. The survey element itself is always present.
		if (level != null) {
			surveyElement.addAttribute("level", level);
		}
		if (message != null) {
			surveyElement.setText(message);
		}
		return queryElement;
	}

}
