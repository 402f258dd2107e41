/*
 * Smack-based implementation of IMConnection. A static block registers the parser for servicer IQ
 * packets once, when the class loads, so that replies arrive as typed packets. The expected order
 * is config, then login, then any number of sendPacket calls, and finally logout. Both sending a
 * packet and receiving an IQ refresh lastActiveTime. As a ConnectionListener it reports a
 * connection lost on error to the servicer callback, using the login resource as the session
 * identifier.
 */
package com.mitetia.omni.im.proxy.servicer.server.impl;

import com.mitetia.omni.im.proxy.servicer.IMProxyServicerException;
import com.mitetia.omni.im.proxy.servicer.ServicerCallback;
import com.mitetia.omni.im.proxy.servicer.ServicerConstants;
import com.mitetia.omni.im.proxy.servicer.server.IMConnection;
import com.mitetia.omni.im.proxy.servicer.server.IMProxyServer;
import com.mitetia.omni.im.proxy.servicer.server.packet.ServicerIQProvider;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * IM连接接口默认实现类
 * 
 * 
 */
public class IMConnectionDefaultImpl implements IMConnection,
		ConnectionListener {

	/**
	 * Fields are protected so the Android subclass can reuse them in its own login.
	 */
	private static final Logger logger = Logger
			.getLogger(IMConnectionDefaultImpl.class);

	protected String password;
	protected String username;
	protected String resource;
	protected XMPPConnection xmppConnection;
	protected PacketListener packetListener;
	protected ServicerCallback servicerCallback;
	/**
	 * Zero until the first packet is sent or an IQ is received.
	 */
	protected long lastActiveTime;
	protected String server;
	protected int port;
	
	static {
		// 注册IQ解析类
		ProviderManager pm = ProviderManager.getInstance();
		// Incoming IQs whose child element is query in namespace omni:iq:servicer are parsed by
		// ServicerIQProvider for every connection in the JVM.
		pm.addIQProvider("query", "omni:iq:servicer",
				new ServicerIQProvider());
	}
	
	/**
	 * 创建相关配置信息
	 */
	@Override
	public void config(
			String server, 
			int port, 
			boolean debug, 
			PacketListener packetListener,
			ServicerCallback servicerCallback) {
		this.server = server;
		this.port = port;
		// DEBUG_ENABLED is a static flag on XMPPConnection, so the most recent config call decides
		// debugging for connections created afterwards.
		XMPPConnection.DEBUG_ENABLED = debug;
		this.packetListener = packetListener;
		this.servicerCallback = servicerCallback;
		// The global callback is captured now; a later IMProxyServer.setServicerCallback does not
		// reach an already configured connection.
		if (servicerCallback == null) {
			this.servicerCallback = IMProxyServer.getInstance()
					.getServicerCallback();
		}
	}

	/**
	 * 登录服务端
	 */
	@Override
	public void login(String username, String password, String resource)
			throws XMPPException {
		this.username = username;
		this.password = password;
		this.resource = resource;
		// Disconnects any previous connection, so calling login twice leaves only the newest
		// connection open.
		logout();
		ConnectionConfiguration config = new ConnectionConfiguration(
				this.server, this.port);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		xmppConnection = new XMPPConnection(config);
		logger.debug("Connecting to " + this.server + " ...");
		// If connect throws, the field keeps the unconnected object and no listeners are added.
		xmppConnection.connect();
		xmppConnection.addConnectionListener(this);
		xmppConnection.login(username, password, resource);
		logger.debug("Connecting to " + this.server + " success. ");
		// Each login adds a new IQ-only listener to the new connection; it forwards packets to the
		// configured listener and then updates the activity time.
		xmppConnection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				packetListener.processPacket(packet);
				lastActiveTime = System.currentTimeMillis();
			}
		}, new PacketTypeFilter(IQ.class));
	}

	/**
	 *  登出
	 */
	@Override
	public void logout() {
		// Nulling the field makes repeated logout calls do nothing.
		if (xmppConnection != null) {
			xmppConnection.disconnect();
			xmppConnection = null;
		}
	}

	/**
	 * 发送消息
	 */
	@Override
	public void sendPacket(Packet packet) throws IMProxyServicerException {
		// The time is stamped before sending, so it changes even when the send fails.
		lastActiveTime = System.currentTimeMillis();
		logger.debug("Send：" + packet.toXML());
		try {
			// After logout the field is null; the resulting exception is wrapped in
			// IMProxyServicerException like any other send failure.
			xmppConnection.sendPacket(packet);
		} catch (Exception e) {
			throw new IMProxyServicerException("发送内容失败", e);
		}
	}
	
	/**
	 * 获取最后活跃时间
	 */
	@Override
	public long getLastActiveTime() {
		return lastActiveTime;
	}

	/**
	 * 更新活跃时间
	 */
	@Override
	public void setLastActiveTime(long lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}
	
	/**
	 * 连接关闭实现
	 */
	@Override
	public void connectionClosed() {
		// A normal close is only logged; the callback is told only about closes caused by an
		// error.
		logger.error("Connection Closed：" + this.username);
	}
	
	/**
	 * 异常关闭实现
	 */
	@Override
	public void connectionClosedOnError(Exception paramException) {
		logger.error("Connection Closed On Error：" + this.username, 
				paramException);
		if (servicerCallback != null) {
			// resource is the third login argument; ServicerSessionDefaultImpl passes its session
			// id there, so the callback is told which session ended.
			servicerCallback.stop(this.resource, "网络连接已断开!", ServicerConstants.CLOSE_TYPE_CUSTOMER_TERMINATED);
		}
	}

	/**
	 * 重连相关事件，空实现
	 */
	@Override
	public void reconnectingIn(int paramInt) {
	}

	/**
	 * Reconnection events are ignored.
	 */
	@Override
	public void reconnectionFailed(Exception paramException) {
	}

	@Override
	public void reconnectionSuccessful() {
	}

	/**
	 * 获取XMPP连接
	 */
	@Override
	public XMPPConnection getXmppConnection() {
		return xmppConnection;
	}
	
}
