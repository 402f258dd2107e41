/*
 * Integration tests drive ServicerSessionDefaultImpl against an OmniServer that is started once
 * for the class: customers log in, apply to servicers, exchange messages and media, are
 * transferred, stop and send surveys. The session reports through
 * ServicerCallbackSingleSessionImpl into a Calls queue, so each test reads outcomes in order with
 * calls.next(), while server.receive, answer, image, transfer and stop act for the servicer side.
 * All tests share the server and the IMProxyServer singleton, so the test that changes its
 * connection class and port puts both back in a finally block.
 */
package com.mitetia.omni.im.proxy.servicer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mitetia.omni.im.proxy.servicer.ServicerCallbackSingleSessionImplTest.Calls;
import com.mitetia.omni.im.proxy.servicer.server.IMProxyServer;
import com.mitetia.omni.im.proxy.servicer.server.impl.IMConnectionAndroidImpl;
import com.mitetia.omni.im.proxy.servicer.server.impl.ServicerSessionDefaultImpl;
import com.mitetia.stubs.OmniServer;

import com.mitetia.omni.im.proxy.util.OmniUtilsTest;

import java.net.ServerSocket;
import java.util.Arrays;

import org.jivesoftware.smack.SmackConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** 客服库经 improxy-server.properties 的连接对客服服务器替身 */
public class ServicerSessionTest {

	private static OmniServer server;

	@BeforeClass
	public static void start() throws Exception {
		SmackConfiguration.setPacketReplyTimeout(30000);// 繁忙的CI机器上，Smack等替身回答的5秒曾不够
		server = new OmniServer();
		server.start();
	}

	@AfterClass
	public static void close() throws Exception {
		server.close();
	}

	/**
	 * Returns a logged-in session whose events land in calls; a failed login throws, which
	 * wrongPasswordAndAndroidConnection relies on.
	 */
	private static ServicerSessionDefaultImpl login(String user, String password, Calls calls) throws Exception {
		ServicerSessionDefaultImpl session = new ServicerSessionDefaultImpl();
		session.setServicerCallback(new ServicerCallbackSingleSessionImpl(calls));
		session.login(user, password);
		return session;
	}

	/**
	 * A stop sent by the customer must give the same stopped status and closing text as a servicer
	 * finish before the session logs out.
	 */
	private static void stop(ServicerSessionDefaultImpl session, Calls calls) throws Exception {
		session.stop();
		assertEquals("stopped", calls.next());
		assertEquals("本次咨询服务已结束，再见！", calls.next());
		session.logout();
	}

	@Test
	public void conversationTransferAndServicerStop() throws Exception {
		Calls calls = new Calls();
		ServicerSessionDefaultImpl session = login("customer01", "123456", calls);
		session.apply("kefu01", "王先生", "预约办税", "android");
		assertEquals("servicing", calls.next());
		assertEquals("您好，我是张三，请问有什么可以帮您？", calls.next());
		session.message("怎样预约？");
		// server.receive waits up to 5000 ms for the text that reached that servicer account.
		assertEquals("怎样预约？", server.receive("kefu01", 5000));
		server.answer("kefu01", "在预约办税中选时段。");
		assertEquals("在预约办税中选时段。", calls.next());
		// These bytes begin with the PNG signature, and the expected entry shows the callback
		// reporting them as type image with extension PNG.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 0x0d, 0x0a, 0x1a, 0x0a, 0 };
		server.image("kefu01", png);
		assertEquals("image PNG " + Arrays.toString(png), calls.next());
		// An RTF picture group sent as media reaches the servicer unchanged.
		session.media("{\\pict\\pngblip 89504e47}");
		assertEquals("{\\pict\\pngblip 89504e47}", server.receive("kefu01", 5000));

		// A transfer yields only a text entry, with no status entry, and later messages go to the
		// new servicer kefu02.
		server.transfer("kefu01", "kefu02");
		assertEquals("您好，接下来将由<李四>为您服务。", calls.next());
		session.message("谢谢");
		assertEquals("谢谢", server.receive("kefu02", 5000));
		server.stop("kefu02");
		assertEquals("stopped", calls.next());
		assertEquals("本次咨询服务已结束，再见！", calls.next());
		session.message("还在吗？");
		// After the servicer has stopped, a message gives an error text through the callback
		// rather than an exception.
		assertTrue(calls.next().startsWith("服务错误："));

		session.survey("5", "很满意");
		// The survey arrives at the server asynchronously, so this polls up to 50 times at 100 ms,
		// about five seconds.
		for (int i = 0; i < 50 && server.getSurveys().isEmpty(); i++) {
			Thread.sleep(100);
		}
		// The survey is recorded against kefu01, the servicer who first accepted, not kefu02 after
		// the transfer.
		assertEquals("kefu01:5:很满意", server.getSurveys().get(0));
	}

	@Test
	public void applyRejectedQueuedThenAccepted() throws Exception {
		Calls first = new Calls(), second = new Calls();
		ServicerSessionDefaultImpl a = login("customer01", "123456", first);
		ServicerSessionDefaultImpl b = login("customer02", "123456", second);
		b.apply("kefu99", "李女士", null, "android");
		assertEquals("stopped", second.next());
		assertEquals("服务人员拒绝了您的请求！拒绝原因：客服<kefu99>不存在", second.next());

		a.apply("kefu01", "王先生", null, "android");
		assertEquals("servicing", first.next());
		// Drops the greeting text; only the status matters here.
		first.next();
		b.apply("kefu01", "李女士", null, "android");
		assertEquals("queueing", second.next());
		assertEquals("您已排在第一位，请稍候...", second.next());
		stop(a, first);
		assertEquals("servicing", second.next());
		assertEquals("您好，我是张三，请问有什么可以帮您？", second.next());
		stop(b, second);
	}

	@Test
	public void wrongPasswordAndAndroidConnection() throws Exception {
		try {
			login("customer01", "000000", new Calls());
			fail();
		} catch (IMProxyServicerException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("登录IM服务器失败"));
		}
		// Later logins use IMConnectionAndroidImpl as the connection class.
		IMProxyServer.getInstance().setImconnectionClassName(IMConnectionAndroidImpl.class.getName());
		int port = IMProxyServer.getInstance().getServerPort();
		try {
			// 连不上服务器
			try (ServerSocket closed = new ServerSocket(0)) {
				IMProxyServer.getInstance().setServerPort(closed.getLocalPort());
			}
			try {
				login("customer02", "123456", new Calls());
				fail();
			} catch (IMProxyServicerException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("登录IM服务器失败"));
			}
			// The real port comes back before the successful login; the finally block restores it
			// again in case an assertion failed earlier.
			IMProxyServer.getInstance().setServerPort(port);
			Calls calls = new Calls();
			ServicerSessionDefaultImpl session = login("customer02", "123456", calls);
			session.apply("kefu02", "李女士", null, "android");
			assertEquals("servicing", calls.next());
			assertEquals("您好，我是<李四>，很高兴为您服务！", calls.next());
			stop(session, calls);
		} finally {
			IMProxyServer.getInstance().setServerPort(port);
			IMProxyServer.getInstance().setImconnectionClassName(null);
		}
	}

	/** 类路径上没有improxy-server.properties时不出错，各项用默认值 */
	@Test
	public void configWithoutPropertiesFile() throws Exception {
		// classIn with no jars gives a separate copy of IMProxyConfig whose loader sees no
		// improxy-server.properties; reflection is needed because it is a different class from the
		// one this test imports.
		Class<?> c = OmniUtilsTest.classIn();
		Object config = c.getConstructor().newInstance();
		// The constructor must not fail without the file, and server.port then reads as null.
		assertNull(c.getMethod("getProperty", String.class).invoke(config, "server.port"));
	}
}
