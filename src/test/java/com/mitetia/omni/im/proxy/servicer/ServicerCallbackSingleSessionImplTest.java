/*
 * Checks the status names and wording that ServicerCallbackSingleSessionImpl passes to a
 * ServicerSessionCallback for queue, accept and stop events. Calls records each callback as one
 * string in a blocking queue, and ServicerSessionTest reuses it to wait for callbacks that arrive
 * on other threads.
 */
package com.mitetia.omni.im.proxy.servicer;

import static org.junit.Assert.assertEquals;

import com.mitetia.omni.im.proxy.servicer.ServicerConstants.StatusType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ServicerCallbackSingleSessionImplTest {

	/** 依次记下界面收到的状态、消息与排队提示 */
	static class Calls extends LinkedBlockingQueue<String> implements ServicerSessionCallback {
		private static final long serialVersionUID = 1L;

		public void message(String message, String servicerName, boolean showTitle) {
			add(message);
		}

		public void media(byte[] imageData, String mediatype, String fileExtension) {
			// Type, extension and byte values go into one string, so a test can compare a whole
			// media payload with a single assertEquals.
			add(mediatype + " " + fileExtension + " " + Arrays.toString(imageData));
		}

		public void queue(int waits, String msg) {
			add(msg);
		}

		public void status(StatusType status) {
			add(status.name());
		}

		/**
		 * Waits at most five seconds and returns null on timeout, so a callback that never comes
		 * fails the assertion instead of hanging the test.
		 */
		String next() throws InterruptedException {
			return poll(5, TimeUnit.SECONDS);
		}
	}

	@Test
	public void wording() {
		Calls calls = new Calls();
		ServicerCallbackSingleSessionImpl callback = new ServicerCallbackSingleSessionImpl(calls);
		// Queue positions 1 and 1200 take two different wordings, the second with the count filled
		// in.
		callback.queue("s", null, null, 1);
		callback.queue("s", null, null, 1200);
		callback.accept("s", "李四", null);
		callback.stop("s", null, ServicerConstants.CLOSE_TYPE_SERVICER_FINISHED);
		callback.stop("s", null, ServicerConstants.CLOSE_TYPE_CUSTOMER_TERMINATED);
		callback.stop("s", null, ServicerConstants.CLOSE_TYPE_SERVICER_TERMINATED);
		// Each event adds two entries in call order, the status name and then its text; the three
		// close types each give a different text.
		assertEquals(Arrays.asList("queueing", "您已排在第一位，请稍候...",
				"queueing", "当前咨询较多，您前面尚有1200位在等待，请稍候...",
				"servicing", "您好，我是<李四>，很高兴为您服务！",
				"stopped", "本次咨询服务已结束，再见！",
				"stopped", "网络连接已断开！如需继续服务请重新发送请求。",
				"stopped", "服务连接已断开！如需继续服务请重新发送请求。"), new ArrayList<String>(calls));
	}
}
