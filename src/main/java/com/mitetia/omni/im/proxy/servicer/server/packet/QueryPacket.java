/*
 * A Smack IQ whose child element is either the raw XML given to the constructor or, when none was
 * given, an empty dom4j "query" element in the given namespace.
 */
package com.mitetia.omni.im.proxy.servicer.server.packet;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.jivesoftware.smack.packet.IQ;

public class QueryPacket extends IQ {
    String xmlns = null;
    String xml = null;

    public QueryPacket(String xmlns) {
        this.xmlns = xmlns;
    }

    public QueryPacket(String xmlns, String xml) {
        this(xmlns);
        this.xml = xml;
    }

    @Override
    public String toXML() {
        return super.toXML();
    }

    @Override
    public String getChildElementXML() {
        // Raw xml takes priority whenever it is non-null, so in that case xmlns has no effect on
        // the output.
        return xml != null ? xml : getElement().asXML();
    }

    public Element getElement() {
        return DocumentFactory.getInstance().createElement("query", xmlns);
    }
}
