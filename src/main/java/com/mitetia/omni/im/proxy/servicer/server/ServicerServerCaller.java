package com.mitetia.omni.im.proxy.servicer.server;

import com.mitetia.omni.im.proxy.servicer.IMProxyServicerException;

import java.util.Map;

/**
 * 客服系统提供给客户系统调用的相关方法
 * 
 *
 */
public interface ServicerServerCaller {
	/**
	 * 关闭会话
	 * @param sesssionId
	 * @throws IMProxyServicerException
	 */
	public void stop(String sesssionId) throws IMProxyServicerException;
	/**
	 * 关闭相同会话
	 * @param sesssionId
	 * @throws IMProxyServicerException
	 */
	public void stopMutualSession(String sesssionId) throws IMProxyServicerException;
	/**
	 * 查找有效会话
	 * @param sessionId 会话ID
	 * @return
	 * @throws IMProxyServicerException
	 */
	public String findActiveSession(String sessionId) throws IMProxyServicerException;
	
	/**
	 * 获取客服会话列表
	 * @return
	 * @throws IMProxyServicerException
	 */
	public Map<String, ServicerSession> getServicerSessionMap() throws IMProxyServicerException;
	
	
	public void removeSesssion(String sesssionId)throws IMProxyServicerException;
	public String login(String application, String sesssionId) throws IMProxyServicerException;
	public void apply(String sesssionId, String applicantName,
			String applicantMail, String applicantPhone)throws IMProxyServicerException;
	public void survey(String sesssionId, int surveyLevel, String surveyComment) throws IMProxyServicerException;
	/**
	 * 发送聊天消息
	 * @param sesssionId 会话ID
	 * @param message	消息内容
	 */
	public void message(String sesssionId, String message) throws IMProxyServicerException;
	
	public void media(String sesssionId, String title, String mediaPath, String mediaType) throws IMProxyServicerException;
}
