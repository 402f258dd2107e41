/*
 * Turns the "query" child element of an incoming IQ into one of eight servicer packet types,
 * chosen by the element's "type" attribute. parseIQ expects the parser to be positioned on the
 * query start tag and hands it to the matching parse method. That method builds the packet and
 * fills it from attributes and element text. Apply, accept, message and transfer pull events until
 * the closing query tag. Reject, queue and error stop as soon as their element is read, and stop
 * reads one attribute without advancing the parser. A missing or unrecognised type yields null.
 */
package com.mitetia.omni.im.proxy.servicer.server.packet;

import com.mitetia.omni.im.proxy.util.DateTimeUtils;
import com.mitetia.omni.im.proxy.util.RegexUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class ServicerIQProvider implements IQProvider {
    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        // iq stays null when the current element is not query, when type is missing, or when type
        // matches no branch, e.g. type="ping". The comparisons are case-sensitive, so "Apply" also
        // gives null.
        IQ iq = null;
        if (parser.getName().equals("query")) {
            String type = parser.getAttributeValue("", "type");
            if (type != null) {
                if (type.equals("apply")) {
                    iq = parseApplyIQ(parser);
                } else if (type.equals("accept")) {
                    iq = parseAcceptIQ(parser);
                } else if (type.equals("reject")) {
                    iq = parseRejectIQ(parser);
                } else if (type.equals("stop")) {
                    iq = parseStopIQ(parser);
                } else if (type.equals("message")) {
                    iq = parseMessageIQ(parser);
                } else if (type.equals("queue")) {
                    iq = parseQueueIQ(parser);
                } else if (type.equals("error")) {
                    iq = parseErrorIQ(parser);
                } else if (type.equals("transferConfirm")) {
                    iq = parseTransferIQ(parser);
                }
            }
        }
        return iq;
    }

    /**
     * Reads the servicer attribute from the query tag itself, then scans the children. apply
     * supplies the from and name attributes, and questions supplies the message text. Other
     * elements are skipped, and a repeated element overwrites the earlier values.
     */
    public IQ parseApplyIQ(XmlPullParser parser) throws Exception {
        ServicerApplyPacket servicerApplyPacket = new ServicerApplyPacket();
        // This is always true when reached from parseIQ, which has already checked the name. The
        // guard matters only for direct callers positioned elsewhere.
        if (parser.getName().equals("query")) {
            String servicer = parser.getAttributeValue("", "servicer");
            servicerApplyPacket.setServicer(servicer);
        }
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("apply")) {
                    String from = parser.getAttributeValue("", "from");
                    String name = parser.getAttributeValue("", "name");

                    servicerApplyPacket.setApplyFrom(from);
                    servicerApplyPacket.setApplicantName(name);
                } else if (parser.getName().equals("questions")) {
                    // nextText leaves the parser on the questions end tag, which the loop then
                    // passes over because its name is not query.
                    String message = parser.nextText();
                    servicerApplyPacket.setMessage(message);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("query")) {
                    done = true;
                }
            }
        }
        return servicerApplyPacket;
    }

    /**
     * The same scan as apply: accept supplies from and name, and the text of servicer becomes the
     * message. The query tag's own attributes are not read here.
     */
    public IQ parseAcceptIQ(XmlPullParser parser) throws Exception {
        ServicerAcceptPacket servicerAcceptPacket = new ServicerAcceptPacket();
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("accept")) {
                    String from = parser.getAttributeValue("", "from");
                    String name = parser.getAttributeValue("", "name");

                    servicerAcceptPacket.setAcceptFrom(from);
                    servicerAcceptPacket.setServicerName(name);
                } else if (parser.getName().equals("servicer")) {
                    String message = parser.nextText();
                    servicerAcceptPacket.setMessage(message);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("query")) {
                    done = true;
                }
            }
        }
        return servicerAcceptPacket;
    }

    /**
     * Ends the loop right after the first reject element, taking its from attribute and its text.
     * If query closes without a reject element, the packet's fields are left unset.
     */
    public IQ parseRejectIQ(XmlPullParser parser) throws Exception {
        ServicerRejectPacket servicerRejectPacket = new ServicerRejectPacket();
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("reject")) {
                    String from = parser.getAttributeValue("", "from");
                    String message = parser.nextText();

                    servicerRejectPacket.setRejectFrom(from);
                    servicerRejectPacket.setMessage(message);
                    done = true;
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("query")) {
                    done = true;
                }
            }
        }
        return servicerRejectPacket;
    }

    /**
     * Reads only the normal attribute of the current tag and returns without calling next, so the
     * parser stays on the query start tag.
     */
    public IQ parseStopIQ(XmlPullParser parser) throws Exception {
        ServicerStopPacket stopPacket = new ServicerStopPacket();
        if (parser.getName().equals("query")) {
            String normal = parser.getAttributeValue("", "normal");
            // Without the attribute the packet keeps its default. Boolean.parseBoolean gives true
            // only for "true" in any letter case, so normal="yes" or normal="1" becomes false.
            if (normal != null) {
                stopPacket.setNormal(Boolean.parseBoolean(normal));
            }
        }
        return stopPacket;
    }

    /**
     * body text becomes the message. rtf text is stored as media and also passed to
     * RegexUtils.getImgFromRtf to fill the image list. Either element may be absent, leaving that
     * field unset.
     */
    public IQ parseMessageIQ(XmlPullParser parser) throws Exception {
        ServicerMessagePacket messagePacket = new ServicerMessagePacket();
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("body")) {
                    String message = parser.nextText();
                    messagePacket.setMessage(message);
                } else if (parser.getName().equals("rtf")) {
                    String rtf = parser.nextText();
                    messagePacket.setMedia(rtf);
                    messagePacket.setImgRtfList(RegexUtils.getImgFromRtf(rtf));
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("query")) {
                    done = true;
                }
            }
        }

        return messagePacket;
    }

    /**
     * Stops after the first queue element, whose attributes carry two times parsed by
     * DateTimeUtils.parseDateTime and a wait count.
     */
    public IQ parseQueueIQ(XmlPullParser parser) throws Exception {
        ServicerQueuePacket servicerQueuePacket = new ServicerQueuePacket();
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("queue")) {
                    String startTime = parser.getAttributeValue("", "startTime");
                    String currentTime = parser.getAttributeValue("", "currentTime");
                    String waits = parser.getAttributeValue("", "waits");
                    servicerQueuePacket.setStartTime(DateTimeUtils.parseDateTime(startTime));
                    servicerQueuePacket.setCurrentTime(DateTimeUtils.parseDateTime(currentTime));
                    // Integer.parseInt throws NumberFormatException when waits is missing (null)
                    // or not numeric, e.g. "" or "3 ". The exception leaves parseQueueIQ and
                    // parseIQ through their throws clauses.
                    servicerQueuePacket.setWaits(Integer.parseInt(waits));
                    done = true;
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("query")) {
                    done = true;
                }
            }
        }

        return servicerQueuePacket;
    }

    /**
     * Takes the text of the first error child as the message and stops there. The child element
     * has the same name as the type value that selected this method.
     */
    public IQ parseErrorIQ(XmlPullParser parser) throws Exception {
        ServicerErrorPacket errorPacket = new ServicerErrorPacket();
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("error")) {
                    String message = parser.nextText();
                    errorPacket.setMessage(message);
                    done = true;
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("query")) {
                    done = true;
                }
            }
        }
        return errorPacket;
    }

    /**
     * Only transferConfirm is read, giving the from, to and toName attributes. The loop continues
     * to the closing query tag, so a later transferConfirm overwrites the values of an earlier
     * one.
     */
    public IQ parseTransferIQ(XmlPullParser parser) throws Exception {
        ServicerTransferPacket servicerTransferPacket = new ServicerTransferPacket();
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("transferConfirm")) {
                    String from = parser.getAttributeValue("", "from");
                    String to = parser.getAttributeValue("", "to");
                    String name = parser.getAttributeValue("", "toName");
                    servicerTransferPacket.setTransfertFrom(from);
                    servicerTransferPacket.setTransfertTo(to);
                    servicerTransferPacket.setServicerName(name);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("query")) {
                    done = true;
                }
            }
        }
        return servicerTransferPacket;
    }
}
