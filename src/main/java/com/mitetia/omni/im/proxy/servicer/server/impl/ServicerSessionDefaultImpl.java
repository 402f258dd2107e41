/*
 * One customer-service chat session as seen from the customer side. login generates a session id,
 * obtains a connection from IMProxyServer with this object as its packet listener, and logs in
 * using that id as the XMPP resource, so login must come before any other call. apply, message,
 * media, survey and stop each send one servicer IQ whose packet ID is the session id.
 * processPacket turns incoming servicer IQs into callback calls. Along the way it records which
 * servicer address receives chat messages and when the conversation ended.
 */
package com.mitetia.omni.im.proxy.servicer.server.impl;

import com.mitetia.omni.im.proxy.servicer.IMProxyServicerException;
import com.mitetia.omni.im.proxy.servicer.ServicerCallback;
import com.mitetia.omni.im.proxy.servicer.ServicerConstants;
import com.mitetia.omni.im.proxy.servicer.server.IMConnection;
import com.mitetia.omni.im.proxy.servicer.server.IMProxyServer;
import com.mitetia.omni.im.proxy.servicer.server.ServicerSession;
import com.mitetia.omni.im.proxy.servicer.server.packet.ServicerAcceptPacket;
import com.mitetia.omni.im.proxy.servicer.server.packet.ServicerApplyPacket;
import com.mitetia.omni.im.proxy.servicer.server.packet.ServicerErrorPacket;
import com.mitetia.omni.im.proxy.servicer.server.packet.ServicerMessagePacket;
import com.mitetia.omni.im.proxy.servicer.server.packet.ServicerQueuePacket;
import com.mitetia.omni.im.proxy.servicer.server.packet.ServicerRejectPacket;
import com.mitetia.omni.im.proxy.servicer.server.packet.ServicerStopPacket;
import com.mitetia.omni.im.proxy.servicer.server.packet.ServicerSurveyPacket;
import com.mitetia.omni.im.proxy.servicer.server.packet.ServicerTransferPacket;
import com.mitetia.omni.im.proxy.util.MediaContants;

import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 智能客服会话默认实现
 * 
 * 
 */
public class ServicerSessionDefaultImpl implements ServicerSession,
		PacketListener {
	private static final Logger logger = Logger
			.getLogger(ServicerSessionDefaultImpl.class);
	/**
	 * Null until login creates it; most other methods dereference it.
	 */
	protected IMConnection imConnection = null;
	/**
	 * 服务器返回接受JID
	 */
	protected String servicerJid;
	/**
	 * 登录JID
	 */
	protected String jid;
	/**
	 * 登录JID中的sessionId
	 */
	protected String sessionId;
	/**
	 * Set by apply and copied into every later message, media and survey packet.
	 */
	protected String servicer;
	private ServicerCallback servicerCallback;
	/**
	 * Zero until a stop, reject, error or explicit setSurveyTime marks the end of the
	 * conversation.
	 */
	private long surveyTime;

	public void setServicerCallback(ServicerCallback servicerCallback) {
		this.servicerCallback = servicerCallback;
	}

	/**
	 * 登录智能客服服务端
	 */
	@Override
	public String login(String username, String password) throws IMProxyServicerException {
		// A random UUID without its four hyphens, in upper case: a 32-character hexadecimal
		// session id.
		sessionId = UUID.randomUUID().toString().replaceAll("-", "")
				.toUpperCase();
		String serverDomain = IMProxyServer.getInstance().getServerDomain();
		// An IMProxyServicerException from createIMConnection is not caught here and reaches the
		// caller directly.
		try {
			imConnection = IMProxyServer.getInstance().createIMConnection(this,
					servicerCallback);
			imConnection.login(username, password, sessionId);
		} catch (XMPPException e) {
			// Disconnects whatever the failed login left open before reporting the failure.
			imConnection.logout();
			throw new IMProxyServicerException("登录IM服务器失败："+e.getMessage(), e);
		}
		// Built only after a successful login, in the form username@domain/sessionId; an
		// unconfigured domain gives the text "null" in the middle.
		jid = username + "@" + serverDomain + "/" + sessionId;
		return sessionId;
	}
	/**
	 * 申请客服会话
	 */
	@Override
	public void apply(String servicer, String applicantName, String message,
			String clientType) throws IMProxyServicerException {
		this.servicer = servicer;
		ServicerApplyPacket iq = new ServicerApplyPacket();
		// Every outgoing packet carries the session id as its packet ID; incoming packet IDs are
		// passed as the first callback argument, the same position where connection errors pass
		// the session id.
		iq.setPacketID(sessionId);
		iq.setType(IQ.Type.GET);
		iq.setServicer(servicer);
		iq.setApplyFrom(jid);
		iq.setApplicantName(applicantName);
		iq.setMessage(message);	
		iq.setClientType(clientType);
		
		imConnection.sendPacket(iq);
	}

	/**
	 * 退出客服会话
	 */
	@Override
	public void stop() throws IMProxyServicerException {
		ServicerStopPacket iq = new ServicerStopPacket();
		iq.setPacketID(sessionId);
		iq.setType(IQ.Type.GET);
		imConnection.sendPacket(iq);
		// Stamped after the send succeeds, marking when the customer ended the conversation.
		surveyTime = System.currentTimeMillis();
	}

	/**
	 * 发送聊天消息
	 */
	@Override
	public void message(String message) throws IMProxyServicerException {
		ServicerMessagePacket iq = new ServicerMessagePacket();
		iq.setPacketID(sessionId);
		iq.setType(IQ.Type.SET);
		iq.setServicer(servicer);
		iq.setMessage(message);
		// Null until an accept or transfer packet has supplied the servicer's address.
		iq.setMessageTo(servicerJid);
		
		imConnection.sendPacket(iq);
	}

	/**
	 * 满意度评价，发送后移除会话并注销
	 */
	@Override
	public void survey(String level, String message)
			throws IMProxyServicerException {
		ServicerSurveyPacket iq = new ServicerSurveyPacket();
		iq.setPacketID(sessionId);
		iq.setType(IQ.Type.GET);
		iq.setServicer(servicer);
		iq.setLevel(level);
		iq.setMessage(message);
		
		imConnection.sendPacket(iq);
		
		// The session is removed from the caller's registry only if a caller has been registered
		// with the server.
		if(IMProxyServer.getInstance().getServicerServerCaller()!=null){
			IMProxyServer.getInstance().getServicerServerCaller().removeSesssion(sessionId);
		}
		
		// Disconnects the connection, so survey must be the last call on this session.
		logout();
	}

	/**
	 * 获取最后激活时间
	 */
	@Override
	public long getLastActiveTime() throws IMProxyServicerException {
		// Reflects both outgoing sends and incoming IQs, since the connection stamps both.
		return imConnection.getLastActiveTime();
	}

	@Override
	public String getSessionId() throws IMProxyServicerException {
		return sessionId;
	}

	@Override
	public void setSurveyTime() throws IMProxyServicerException {
		this.surveyTime = System.currentTimeMillis();
	}

	@Override
	public long getSurveyTime() throws IMProxyServicerException {
		return surveyTime;
	}

	@Override
	public void logout() throws IMProxyServicerException {
		// jid is still null here if login never succeeded.
		logger.info("user:" + this.jid + " disconnect.");
		imConnection.logout();
	}
	
	@Override
	public void media(String mediaPath)
			throws IMProxyServicerException {
		// Same packet type as message, but carries a media path in place of text.
		ServicerMessagePacket iq = new ServicerMessagePacket();
		iq.setPacketID(sessionId);
		iq.setType(IQ.Type.SET);
		iq.setServicer(servicer);
		iq.setMedia(mediaPath);
		iq.setMessageTo(servicerJid);
		
		imConnection.sendPacket(iq);
	}

	/**
	 * 接受回调信息
	 */
	@Override
	public void processPacket(Packet packet) {
		if (logger.isDebugEnabled()) {
			logger.debug("Recv：" + packet.toXML());
		}
		// Resolved on each packet: the session's own callback, otherwise the server's global
		// callback as it is at that moment.
		ServicerCallback callback = this.servicerCallback;
		if (callback == null) {
			callback = IMProxyServer.getInstance().getServicerCallback();
		}
		// Only the packet types below are handled; any other IQ is logged and ignored.
		if (packet instanceof ServicerAcceptPacket) {
			ServicerAcceptPacket realPacket = (ServicerAcceptPacket) packet;
			// The accepting servicer's address becomes the target for later message and media
			// packets.
			this.servicerJid = realPacket.getAcceptFrom();
			callback.accept(realPacket.getPacketID(), realPacket.getServicerName(),realPacket.getMessage());

		} else if (packet instanceof ServicerRejectPacket) {
			ServicerRejectPacket realPacket = (ServicerRejectPacket) packet;
			this.surveyTime = System.currentTimeMillis();
			callback.reject(realPacket.getPacketID(),realPacket.getMessage());
		} else if (packet instanceof ServicerMessagePacket) {
			ServicerMessagePacket realPacket = (ServicerMessagePacket) packet;
			// Each embedded RTF picture becomes one media callback, delivered before any text of
			// the same packet.
			for (String pict : realPacket.getImgRtfList()) {
				// 去掉控制字（如 \pict、\pngblip、\picw115），余下为图片的十六进制数据
				String hex = pict.replaceAll("\\\\[a-zA-Z]+-?\\d* ?", "").replaceAll("[^0-9a-fA-F]", "");
				// Integer division drops a trailing odd hex digit; "0a1f" gives two bytes, 0x0A
				// and 0x1F.
				byte[] imageData = new byte[hex.length() / 2];
				for (int i = 0; i < imageData.length; i++) {
					imageData[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
				}
				// The format comes from the blip control word; pictures that are neither PNG nor
				// JPEG are passed with a null format.
				String format = pict.contains("\\pngblip") ? MediaContants.PICTURE_FORMAT_PNG
						: pict.contains("\\jpegblip") ? MediaContants.PICTURE_FORMAT_JPG : null;
				callback.media(realPacket.getPacketID(), imageData, MediaContants.MEDIA_TYPE_IMG, format);
			}
			// Text is delivered only when non-empty, so a packet with only pictures produces no
			// message callback.
			if (StringUtils.isNotEmpty(realPacket.getMessage())) {
				callback.message(realPacket.getPacketID(), realPacket.getMessage());
			}
		} else if (packet instanceof ServicerQueuePacket) {
			ServicerQueuePacket realPacket = (ServicerQueuePacket) packet;
			callback.queue(realPacket.getPacketID(), realPacket.getStartTime(),
					realPacket.getCurrentTime(), realPacket.getWaits());
		} else if (packet instanceof ServicerStopPacket) {
			ServicerStopPacket stopPacket = (ServicerStopPacket)packet;
			this.surveyTime = System.currentTimeMillis();
			String closeType = ServicerConstants.CLOSE_TYPE_SERVICER_FINISHED;
			// A normal stop means the servicer finished the conversation; any other stop is
			// reported as terminated by the customer.
			if (!stopPacket.isNormal()) {
				closeType = ServicerConstants.CLOSE_TYPE_CUSTOMER_TERMINATED;
			}
			callback.stop(stopPacket.getPacketID(), null, closeType);
		} else if (packet instanceof ServicerErrorPacket) {
			ServicerErrorPacket errorPacket = (ServicerErrorPacket)packet;
			this.surveyTime = System.currentTimeMillis();
			callback.error(errorPacket.getPacketID(), errorPacket.getMessage());
		} else if (packet instanceof ServicerTransferPacket) {
			ServicerTransferPacket transferPacket = (ServicerTransferPacket)packet;
			// After a transfer, later messages go to the new servicer; this callback uses the
			// stored session id rather than the packet ID.
			this.servicerJid = transferPacket.getTransfertTo();
			callback.transfer(sessionId, transferPacket.getTransfertFrom(),
					transferPacket.getTransfertTo(),
					transferPacket.getServicerName());
		}
	}
}
