/*
 * Builds the "message" variant of the servicer query, carrying a chat message to a recipient.
 * getElement appends a message element of type chat to the ServicerPacket query element and fills
 * it from either plain text in message or rich text in media, marking which one through the IsZip
 * attribute.
 */
package com.mitetia.omni.im.proxy.servicer.server.packet;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class ServicerMessagePacket extends ServicerPacket {
    String messageTo;
    String message;
    String media;
    List<String> imgRtfList = new ArrayList<String>();

    public ServicerMessagePacket() {
        super("message");
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageTo() {
        return messageTo;
    }

    public void setMessageTo(String messageTo) {
        this.messageTo = messageTo;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

	public List<String> getImgRtfList() {
		return imgRtfList;
	}

	public void setImgRtfList(List<String> imgRtfList) {
		this.imgRtfList = imgRtfList;
	}

    @Override
    public Element getElement() {
        Element queryElement = super.getElement();
        Element messageElement = queryElement.addElement("message");
        messageElement.addAttribute("type", "chat");
        // Plain or mixed text: IsZip is "0", the text becomes the body, and a jabber:x:event
        // extension with a composing child follows it.
        if (message != null) {
            //普通文本或者多媒体混合文本
            messageElement.addAttribute("IsZip", "0");
            Element bodyElement = messageElement.addElement("body");
            bodyElement.setText(message);

            Element xElement = messageElement.addElement("x", "jabber:x:event");
            xElement.addElement("composing");
        }

        if (messageTo != null) {
            messageElement.addAttribute("to", messageTo);
        }
        // Rich text: IsZip is "1", body is added empty and the media string goes into a separate
        // rtf element, again followed by the composing event.
        if (media != null) {
            //富文本格式
            messageElement.addAttribute("IsZip", "1");
            Element bodyElement = messageElement.addElement("body");
            Element rtfElement = messageElement.addElement("rtf");
            rtfElement.setText(media);
            Element xElement = messageElement.addElement("x", "jabber:x:event");
            xElement.addElement("composing");
        }
        return queryElement;
    }
}
