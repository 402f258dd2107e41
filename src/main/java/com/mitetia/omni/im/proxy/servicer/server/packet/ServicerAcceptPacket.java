/*
 * Builds the "accept" variant of the servicer query: the constructor fixes the query type to
 * accept, callers fill the string fields through setters, and getElement takes the query element
 * from ServicerPacket and appends an accept child to it. Each field that is still null is left out
 * of the XML rather than written empty.
 */
package com.mitetia.omni.im.proxy.servicer.server.packet;

import org.dom4j.Element;

public class ServicerAcceptPacket extends ServicerPacket {
    String acceptFrom;
    String acceptTo;
    String servicerName;
    String message;

    public ServicerAcceptPacket() {
        super("accept");
    }

    public String getServicerName() {
        return servicerName;
    }

    public void setServicerName(String servicerName) {
        this.servicerName = servicerName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAcceptFrom() {
        return acceptFrom;
    }

    public void setAcceptFrom(String acceptFrom) {
        this.acceptFrom = acceptFrom;
    }

    public String getAcceptTo() {
        return acceptTo;
    }

    public void setAcceptTo(String acceptTo) {
        this.acceptTo = acceptTo;
    }

    @Override
    public Element getElement() {
        Element queryElement = super.getElement();
        Element acceptElement = queryElement.addElement("accept");
        if (acceptFrom != null) {
            acceptElement.addAttribute("from", acceptFrom);
        }
        if (acceptTo != null) {
            acceptElement.addAttribute("to", acceptTo);
        }
        // The servicer child is created only when it would hold something; for example, with only
        // message set it becomes <servicer>text</servicer> with no name attribute.
        if (servicerName != null || message != null) {
            Element servicerElement = acceptElement.addElement("servicer");
            if (servicerName != null) {
                servicerElement.addAttribute("name", servicerName);
            }
            if (message != null) {
                servicerElement.setText(message);
            }
        }
        return queryElement;
    }
}
