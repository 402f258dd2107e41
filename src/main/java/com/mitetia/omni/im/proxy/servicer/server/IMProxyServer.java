/*
 * Holds the process-wide proxy settings and shared hooks, and builds IM connections from them. The
 * single instance is created when the class loads; its constructor reads improxy-server.properties
 * through IMProxyConfig and overrides the built-in defaults (port 5222, no domain, default
 * connection class, debug off). createIMConnection then picks the connection class and configures
 * it with the current domain, port and debug flag. The servicer caller and global callback are not
 * loaded from configuration; they stay null until their setters run, and sessions read them at the
 * time they need them.
 */
package com.mitetia.omni.im.proxy.servicer.server;

import com.mitetia.omni.im.proxy.servicer.IMProxyServicerException;
import com.mitetia.omni.im.proxy.servicer.ServicerCallback;
import com.mitetia.omni.im.proxy.servicer.server.impl.IMConnectionDefaultImpl;

import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jivesoftware.smack.PacketListener;

/**
 * Intelligent Omni IM代理服务器
 *
 */
public class IMProxyServer {
	
	/**
	 * Declared before the singleton so it is already initialized when the constructor's init()
	 * logs; static fields initialize in textual order.
	 */
	private static final Logger logger = Logger.getLogger(IMProxyServer.class);
	
	/**
	 * Eager creation means a configuration error thrown by init(), such as a non-numeric port,
	 * surfaces as a failure to initialize this class.
	 */
	private static IMProxyServer instance = new IMProxyServer();
	
	private ServicerServerCaller servicerServerCaller =null;
	
	private ServicerCallback servicerCallback = null;
	
	/**
	 * ConcurrentHashMap rejects null keys and values, so a null session id or URL makes put or get
	 * throw NullPointerException.
	 */
	private Map<String, String> sessionCallbackURLMap =  new ConcurrentHashMap<String, String>();
	
	/**
	 * Stays null unless server.domain is configured or set; it is passed unchanged to every new
	 * connection.
	 */
	private String serverDomain = null;
	
	private int serverPort = 5222;
	
	private String imconnectionClassName = null;
	
	private boolean imconnectionDebug = false;
	
	private IMProxyServer(){
		// Field initializers have already run at this point, so values read here replace the
		// defaults above.
		init();
	}
	
	public static IMProxyServer getInstance(){
		return instance;
	}
	
	private void init(){
		IMProxyConfig pr = new IMProxyConfig();
		// These locals shadow the fields; the fields change only through the setters below, and
		// only when a value is non-empty.
		String imconnectionClassName = pr.getProperty("imconnection.classname");
		String imconnectionDebug = pr.getProperty("imconnection.debug");
		String strServerDomain = pr.getProperty("server.domain");
		String strServerPort = pr.getProperty("server.port");
		
		if (logger.isDebugEnabled()) {
			logger.debug(MessageFormat.format("server.domain:{0},server.port:{1},imconnection.classname:{2},imconnection.debug:{3}", strServerDomain,strServerPort,imconnectionClassName,imconnectionDebug));
		}
		
		if(StringUtils.isNotEmpty(imconnectionClassName)){
			setImconnectionClassName(imconnectionClassName.trim());
		}
		
		if(StringUtils.isNotEmpty(imconnectionDebug)){
			// Only a case-insensitive "true" gives true; any other non-empty text such as "yes"
			// turns debug off.
			setImconnectionDebug(Boolean.parseBoolean(imconnectionDebug));
		}
		
		if(StringUtils.isNotEmpty(strServerDomain)){
			setServerDomain(strServerDomain.trim());
		}
		
		if(StringUtils.isNotEmpty(strServerPort)){
			// Trimmed before parsing, so " 5223 " becomes 5223; text that is not an integer throws
			// NumberFormatException out of the constructor.
			setServerPort(Integer.parseInt(strServerPort.trim()));
		}
	}
	
	/**
	 * Each call returns a new, configured but not yet logged-in connection; the caller must still
	 * call login on it.
	 */
	public IMConnection createIMConnection(PacketListener packetListener, ServicerCallback servicerCallback) throws IMProxyServicerException{
		IMConnection imConnection;
		if(StringUtils.isNotEmpty(imconnectionClassName)){
			try {
				// The named class needs a public no-argument constructor and must implement
				// IMConnection; otherwise the failure, including a ClassCastException, is wrapped
				// in IMProxyServicerException.
				imConnection = (IMConnection)Class.forName(imconnectionClassName).newInstance();
			} catch (Exception e) {
				logger.error(e);
				throw new IMProxyServicerException("Fail to create imConnection with class:"+imconnectionClassName,e);
			}
		}else{
			imConnection = new IMConnectionDefaultImpl();
		}
		// Configuration is applied the same way on both paths, using the values held now, so
		// setters called later affect only connections created afterwards.
		imConnection.config(serverDomain, serverPort, imconnectionDebug, packetListener, servicerCallback);
		return imConnection;
	}
	
	/**
	 * 获取客服服务端调用接口
	 * @return
	 */
	public ServicerServerCaller getServicerServerCaller() {
		return servicerServerCaller;
	}

	/**
	 * 设置客服服务端调用接口
	 * @param servicerServerCaller
	 */
	public void setServicerServerCaller(ServicerServerCaller servicerServerCaller) {
		this.servicerServerCaller = servicerServerCaller;
	}
	
	/**
	 * 获取客服应答回调
	 * @return
	 */
	public ServicerCallback getServicerCallback() {
		return servicerCallback;
	}

	/**
	 * 设置客服应答回调
	 * @param servicerCallback
	 */
	public void setServicerCallback(ServicerCallback servicerCallback) {
		this.servicerCallback = servicerCallback;
	}
	/**
	 * 设置会话回调URL地址
	 */
	public void setSessionCallbackURL(String sessionId, String url){
		sessionCallbackURLMap.put(sessionId, url);
	}
	
	/**
	 * 获取会话回调URL地址
	 */
	public String getSessionCallbackURL(String sessionId){
		return sessionCallbackURLMap.get(sessionId);
	}

	public String getImconnectionClassName() {
		return imconnectionClassName;
	}

	public void setImconnectionClassName(String imconnectionClassName) {
		this.imconnectionClassName = imconnectionClassName;
	}

	public boolean isImconnectionDebug() {
		return imconnectionDebug;
	}

	public void setImconnectionDebug(boolean imconnectionDebug) {
		this.imconnectionDebug = imconnectionDebug;
	}

	public String getServerDomain() {
		return serverDomain;
	}

	public void setServerDomain(String serverDomain) {
		this.serverDomain = serverDomain;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
	
}
