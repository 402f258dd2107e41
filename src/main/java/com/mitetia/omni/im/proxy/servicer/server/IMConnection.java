package com.mitetia.omni.im.proxy.servicer.server;

import com.mitetia.omni.im.proxy.servicer.IMProxyServicerException;
import com.mitetia.omni.im.proxy.servicer.ServicerCallback;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;

/**
 * IM连接接口
 *
 */
public interface IMConnection {
	/**
	 * IMConnection配置
	 * @param domain
	 * @param port
	 * @param debug
	 * @param packetListener
	 * @param servicerCallback
	 */
	void config(
			String domain,
			int port, 
			boolean debug,
			PacketListener packetListener,
			ServicerCallback servicerCallback
	);
	
	/**
	 * IM登录
	 * @param username
	 * @param password
	 * @param sessionId
	 * @throws XMPPException
	 */
	void login(String username, String password, String sessionId)throws XMPPException;
	
	/**
	 * IM注销
	 */
	void logout();
	
	/**
	 * 发送消息
	 * @param packet
	 * @throws IMProxyServicerException
	 */
	void sendPacket(Packet packet) throws IMProxyServicerException;
	/**
	 * 获取最后活跃时间
	 * @return
	 */
	long getLastActiveTime();
	/**
	 * 更新最后活跃时间
	 * @param lastActiveTime
	 */
	void setLastActiveTime(long lastActiveTime);
	/**
	 * 获取XMPP连接
	 * @return
	 */
	XMPPConnection getXmppConnection();
}
