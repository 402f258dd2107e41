package com.mitetia.omni.example;

import com.mitetia.omni.im.proxy.servicer.ServicerCallbackSingleSessionImpl;
import com.mitetia.omni.im.proxy.servicer.ServicerConstants.StatusType;
import com.mitetia.omni.im.proxy.servicer.ServicerSessionCallback;
import com.mitetia.omni.im.proxy.servicer.server.impl.ServicerSessionDefaultImpl;
import com.mitetia.stubs.OmniServer;

/**
 * 客服示例：在本机启动客服服务器替身 OmniServer，像用户一样使用客服库
 * （improxy-server.properties 指定的IM连接）：登录、申请客服、发消息（替身的客服回答）、结束、评价，
 * 打印 ServicerCallbackSingleSessionImpl 传给 ServicerSessionCallback 的每个调用。
 * 运行：mvn -q test-compile exec:java -Pomni-example
 */
public class ServicerExample {

	public static void main(String[] args) throws Exception {
		OmniServer server = new OmniServer();
		server.start();

		ServicerSessionDefaultImpl session = new ServicerSessionDefaultImpl();
		// The callback is set before login so that no early status or message call is missed; each
		// method only prints its arguments, and media prints just the type and extension, not the
		// bytes.
		session.setServicerCallback(new ServicerCallbackSingleSessionImpl(new ServicerSessionCallback() {
			@Override
			public void message(String message, String servicerName, boolean showTitle) {
				System.out.println("  -> message(" + message + ", " + servicerName + ", " + showTitle + ")");
			}

			@Override
			public void media(byte[] imageData, String mediatype, String fileExtension) {
				System.out.println("  -> media(" + mediatype + ", " + fileExtension + ")");
			}

			@Override
			public void queue(int waits, String msg) {
				System.out.println("  -> queue(" + waits + ", " + msg + ")");
			}

			@Override
			public void status(StatusType status) {
				System.out.println("  -> status(" + status + ")");
			}
		}));

		System.out.println("客户登录: " + session.login("customer01", "123456"));
		System.out.println("客户申请客服 kefu01");
		session.apply("kefu01", "王先生", "预约办税", "android");
		// Fixed 500 ms pauses space the steps. Nothing here waits for the callbacks themselves, so
		// their output may appear later than the step that caused it.
		Thread.sleep(500);
		System.out.println("客户发消息");
		session.message("请问怎样预约办税？");
		String question = server.receive("kefu01", 5000);
		server.answer("kefu01", "您好，关于“" + question + "”：登录后在“预约办税”中选择日期和时段即可。");
		Thread.sleep(500);
		System.out.println("客户结束会话");
		session.stop();
		Thread.sleep(500);
		System.out.println("客户评价");
		session.survey("5", "很满意");
		Thread.sleep(500);
		System.out.println("替身收到的评价: " + server.getSurveys());
		server.close();
	}
}
