/*
 * Android-specific IM connection that changes only how login connects. It builds an encrypted
 * connection with SASL enabled, automatic reconnection off, the server host also used as the XMPP
 * service name, and certificates checked against the device's AndroidCAStore. Configuration,
 * sending, logout, activity tracking and connection-event handling are inherited unchanged from
 * IMConnectionDefaultImpl.
 */
package com.mitetia.omni.im.proxy.servicer.server.impl;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 用于Android创建连接的接口实现
 * 
 *
 */
public class IMConnectionAndroidImpl extends IMConnectionDefaultImpl implements ConnectionListener {
	
	private static final Logger logger = Logger.getLogger(IMConnectionAndroidImpl.class);
	
	/**
	 * 登录Android服务端
	 */
	@Override
	public void login(String username, String password, String resource) throws XMPPException {
		this.username = username;
		this.password = password;
		this.resource = resource;
		// Drops any connection from an earlier login before a new one replaces it.
		logout();
		// The third argument sets the service name to the same value as the host.
		ConnectionConfiguration config = new ConnectionConfiguration(this.server, this.port,this.server);
    	config.setReconnectionAllowed(false);
    	
    	config.setSASLAuthenticationEnabled(true);
	    config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		// Uses the platform's system certificate store; path and password are left null because
		// that store is not file-based.
		config.setTruststoreType("AndroidCAStore");
		config.setTruststorePassword(null);
		config.setTruststorePath(null);
    	xmppConnection = new XMPPConnection(config);
    	logger.debug("Connecting to " + this.server + " ...");
    	
    	try {
    		// When connect fails, the exception is passed to the caller before any listener is
    		// registered or login is tried.
    		xmppConnection.connect();
		} catch (Exception e) {
			e.printStackTrace();
			// 连接失败时不再登录，交给调用方
			throw e;
		}
		// Registered before login, so a connection that breaks during or after authentication
		// reaches connectionClosedOnError.
		xmppConnection.addConnectionListener(this);
    	xmppConnection.login(username, password, resource);
    	logger.debug("Connecting to " + this.server + " success. ");
	    
	    // Only IQ packets are forwarded; the activity time is stamped after the session's listener
	    // returns.
	    xmppConnection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				packetListener.processPacket(packet);
				lastActiveTime = System.currentTimeMillis();
			}
		}, new PacketTypeFilter(IQ.class));
	}
}
