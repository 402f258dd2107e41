/*
 * Round-trip test for ServicerIQProvider: one packet of each servicer type is filled with sample
 * fields, its element is written as XML, parsed back through an MXParser and must give identical
 * XML.
 */
package com.mitetia.omni.im.proxy.servicer.server.packet;

import static org.junit.Assert.assertEquals;

import com.mitetia.omni.im.proxy.util.DateTimeUtils;

import java.io.StringReader;

import org.junit.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class ServicerIQProviderTest {

	@Test
	public void eachPacketReadsBack() throws Exception {
		ServicerApplyPacket apply = new ServicerApplyPacket();
		apply.setServicer("kefu01");
		apply.setApplyFrom("customer01@127.0.0.1/S1");
		apply.setApplicantName("王先生");
		apply.setMessage("预约办税");
		ServicerAcceptPacket accept = new ServicerAcceptPacket();
		accept.setAcceptFrom("kefu01@127.0.0.1");
		accept.setMessage("您好");
		ServicerRejectPacket reject = new ServicerRejectPacket();
		reject.setRejectFrom("127.0.0.1");
		reject.setMessage("客服不存在");
		ServicerMessagePacket message = new ServicerMessagePacket();
		// The less-than sign and ampersand check that escaping survives the round trip.
		message.setMessage("a < b & c");
		ServicerQueuePacket queue = new ServicerQueuePacket();
		// The start and current times check that the date-time text format is read back to the
		// same values.
		queue.setStartTime(DateTimeUtils.parseDateTime("2015-03-02 09:30:00"));
		queue.setCurrentTime(DateTimeUtils.parseDateTime("2015-03-02 09:31:05"));
		queue.setWaits(2);
		ServicerErrorPacket error = new ServicerErrorPacket();
		error.setMessage("没有会话");
		ServicerTransferPacket transfer = new ServicerTransferPacket();
		transfer.setTransfertFrom("kefu01@127.0.0.1");
		transfer.setTransfertTo("kefu02@127.0.0.1");
		transfer.setServicerName("李四");

		// An empty ServicerStopPacket covers a packet with no fields set.
		for (ServicerPacket packet : new ServicerPacket[] { apply, accept, reject, message, queue, error, transfer,
				new ServicerStopPacket() }) {
			XmlPullParser parser = new MXParser();
			// With namespaces on, the provider can read the namespace of each element.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new StringReader(packet.getElement().asXML()));
			// Moves from the document start to the root start tag, where parseIQ begins reading.
			parser.next();
			ServicerPacket read = (ServicerPacket) new ServicerIQProvider().parseIQ(parser);
			assertEquals(packet.getElement().asXML(), read.getElement().asXML());
		}
	}
}
