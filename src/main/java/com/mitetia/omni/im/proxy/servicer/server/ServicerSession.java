package com.mitetia.omni.im.proxy.servicer.server;

import com.mitetia.omni.im.proxy.servicer.IMProxyServicerException;

/**
 * 一次客服会话
 * 
 *
 */
public interface ServicerSession {
	String login(String username, String password) throws IMProxyServicerException;
	/**
	 * 客户申请对话
	 * @param servicer
	 * @param applicantName
	 * @param message
	 * @param clientType
	 * @throws IMProxyServicerException
	 */
	public void apply(String servicer, String applicantName,
			String message, String clientType)
			throws IMProxyServicerException;
	/**
	 * 客户结束会话
	 * @throws IMProxyServicerException
	 */
	public void stop() throws IMProxyServicerException;
	/**
	 * 客户端离开，注销IM登录
	 */
	public void logout() throws IMProxyServicerException;
	/**
	 * 客户发送消息
	 * @param message
	 */
	public void message(String message) throws IMProxyServicerException;
	/**
	 * 客户发送评价
	 * @param level
	 * @param surveyComment
	 */
	public void survey(String level, String surveyComment) throws IMProxyServicerException;
	/**
	 * 获取最后激活时间
	 * @return
	 */
	long getLastActiveTime() throws IMProxyServicerException;
	/**
	 * 获取会话ID
	 * @return
	 */
	String getSessionId() throws IMProxyServicerException;
	
	/**
	 * 获取客户评价时间
	 * @return
	 */
	public long getSurveyTime() throws IMProxyServicerException;
	/**
	 * 设置客户评论时间
	 */
	public void setSurveyTime() throws IMProxyServicerException;
	
	public void media(String content) throws IMProxyServicerException;
}
