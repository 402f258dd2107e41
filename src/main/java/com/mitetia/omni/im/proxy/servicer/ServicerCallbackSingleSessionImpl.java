/*
 * Forwards the events of one service session to a ServicerSessionCallback, ignoring the
 * sessionFlowID argument in every method. accept and transfer store the current servicer name, and
 * message later passes it along with incoming text, so text that arrives before either call
 * carries a null name. queue, accept, stop and reject each report a StatusType change before
 * sending their text.
 */
package com.mitetia.omni.im.proxy.servicer;

import com.mitetia.omni.im.proxy.servicer.ServicerConstants.StatusType;

import java.text.MessageFormat;
import java.util.Date;

public class ServicerCallbackSingleSessionImpl implements ServicerCallback{

	private ServicerSessionCallback servicerChatCallback;

	/**
	 * Stays null until accept or transfer runs; a transfer with a null name sets it back to null.
	 */
	private String servicerName = null;
	
	public ServicerCallbackSingleSessionImpl(ServicerSessionCallback servicerChatCallback){
		this.servicerChatCallback = servicerChatCallback;
	}
	
	@Override
	public void message(String sessionFlowID, String content) {
		servicerChatCallback.message(content,servicerName,false);
	}

	@Override
	public void media(String sessionFlowID, byte[] imageData, String mediatype, String fileExtension) {
		servicerChatCallback.media(imageData, mediatype, fileExtension);
	}

	@Override
	public void queue(String sessionFlowID, Date startTime, Date currentDate, int waits) {
		servicerChatCallback.status(StatusType.queueing);
		
		String msg = null;
		// Waits of 0 and 1 both give the first-in-line text; waits = 3 puts "3" into the other
		// text.
		if (waits <= 1) {
			msg = "您已排在第一位，请稍候...";
		} else {
			msg = MessageFormat.format("当前咨询较多，您前面尚有{0}位在等待，请稍候...", String.valueOf(waits));
		}
		servicerChatCallback.queue(waits,msg);
	}

	@Override
	public void accept(String sessionFlowID, String servicerName, String message) {
		this.servicerName = servicerName;
		servicerChatCallback.status(StatusType.servicing);
		// When accept gets no message, it builds a greeting from the servicer name instead.
		if (message == null) {
			message = "您好，我是<" + servicerName + ">，很高兴为您服务！";
		}
		servicerChatCallback.message(message,servicerName,false);
	}

	@Override
	public void transfer(String sessionFlowID, String transferid,String servicerId, String servicerName) {
		this.servicerName = servicerName;
		// The name is stored even when null, but the handover notice is sent only for a non-null
		// name.
		if(servicerName!=null){
			servicerChatCallback.message("您好，接下来将由<" + servicerName + ">为您服务。",null,true);
		}
	}

	@Override
	public void stop(String sessionFlowID, String request, String closeType) {
		servicerChatCallback.status(StatusType.stopped);
		String message = "本次咨询服务已结束，再见！"; 
		// The default farewell is replaced only for the two termination close types, each with its
		// own disconnect text.
		if(ServicerConstants.CLOSE_TYPE_CUSTOMER_TERMINATED.equals(closeType) || ServicerConstants.CLOSE_TYPE_SERVICER_TERMINATED.equals(closeType)){
			message = ServicerConstants.CLOSE_TYPE_CUSTOMER_TERMINATED.equals(closeType) ? "网络连接已断开！如需继续服务请重新发送请求。": "服务连接已断开！如需继续服务请重新发送请求。";
		}
		servicerChatCallback.message(message, null,true);
	}

	@Override
	public void reject(String sessionFlowID, String message) {
		servicerChatCallback.status(StatusType.stopped);
		servicerChatCallback.message("服务人员拒绝了您的请求！拒绝原因："+message, null,true);
	}
	
	@Override
	public void error(String sessionFlowID, String message) {
		// Unlike stop and reject, an error sends text but reports no status change.
		servicerChatCallback.message("服务错误："+message,null,false);
	}
}
