/*
 * Builds the "apply" variant of the servicer query, sent when an applicant asks for a servicer.
 * getElement extends the ServicerPacket query element with an apply child whose attributes come
 * from the fields, omitting those left null, and puts the message in a nested questions element.
 */
package com.mitetia.omni.im.proxy.servicer.server.packet;

import org.dom4j.Element;

public class ServicerApplyPacket extends ServicerPacket {
    private String applyFrom;
    private String applicantName;
    private String message;
    /**
     * No setter changes this flag, so every apply element carries isnewversion="true".
     */
    private boolean isnewversion = true;
    /**
     * Defaults to "pc"; setting it to null drops the clientType attribute.
     */
    private String clientType = "pc";

    public ServicerApplyPacket() {
        super("apply");
    }

    public String getApplyFrom() {
        return applyFrom;
    }

    public void setApplyFrom(String applyFrom) {
        this.applyFrom = applyFrom;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    @Override
    public Element getElement() {
        Element queryElement = super.getElement();
        Element applyElement = queryElement.addElement("apply");
        if (applyFrom != null) {
            applyElement.addAttribute("from", applyFrom);
        }
        if (applicantName != null) {
            applyElement.addAttribute("name", applicantName);
        }
        if (isnewversion) {
            applyElement.addAttribute("isnewversion", String.valueOf(isnewversion));
        }
        if (clientType != null) {
            applyElement.addAttribute("clientType", clientType);
        }
        // The applicant's text goes under questions, not as the apply element's own text.
        if (message != null) {
            Element questionsElement = applyElement.addElement("questions");
            questionsElement.setText(message);
        }
        return queryElement;
    }
}
