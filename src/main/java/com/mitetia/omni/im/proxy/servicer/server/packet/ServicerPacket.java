/*
 * Base for the servicer query packets: it fixes the namespace passed to QueryPacket and layers the
 * servicer and type attributes onto the element QueryPacket builds, so subclasses call
 * super.getElement() and then append their own child.
 */
package com.mitetia.omni.im.proxy.servicer.server.packet;

import org.dom4j.Element;

//	<query xmlns="omni:iq:servicer" type="apply" servicer="" />
public class ServicerPacket extends QueryPacket {
    public static final String XMLNS = "omni:iq:servicer";
    protected String type;
    protected String servicer;

    public ServicerPacket(String type) {
        super(XMLNS);
        this.type = type;
    }

    @Override
    public Element getElement() {
        Element element = super.getElement();
        if (servicer != null) {
            element.addAttribute("servicer", servicer);
        }
        if (type != null) {
            element.addAttribute("type", type);
        }
        return element;
    }

    public String getServicer() {
        return servicer;
    }

    public void setServicer(String servicer) {
        this.servicer = servicer;
    }
}
