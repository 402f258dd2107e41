/*
 * Tests the request console. The session cookie saved at registration is sent with later requests;
 * after the cookie is dropped the server refuses, and NfHttpConsole.login with the userId restores
 * access. An HTML answer and a port with nothing listening must each end in a toast with the
 * dialog closed, without reaching the handler.
 */
package com.mitetia.mobile.http.util;

import static com.mitetia.mobile.login.RegisterTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import com.mitetia.mobile.AppTestSupport;
import com.mitetia.mobile.http.NfHttpConsole;
import com.mitetia.mobile.vo.UserDetails;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 请求控制台：会话cookie的保存与发送，非JSON或连不上时的提示；NfHttpConsole.login凭令牌登录
 */
public class HttpConsoleTest extends AppTestSupport {

	private Object answer;

	@Test
	public void sessionCookieKeptAndTokenLogin() throws Exception {
		// Registers and logs in, which leaves a JSESSIONID cookie in UserDetails.
		register();
		Activity a = open(Activity.class);
		String userId = UserDetails.userId;
		assertEquals("JSESSIONID", UserDetails.cookies.get(0).getName());
		assertEquals(true, call(a, c -> c.listFlzl("01")).get("operateFlag"));

		// 丢掉会话后服务器不认得，凭令牌（userId）重新登录
		UserDetails.cookies = null;
		// Without the cookie the server no longer knows the session and answers "请先登录".
		assertEquals("请先登录", call(a, c -> c.listFlzl("01")).get("operateDesc"));
		assertEquals(true, call(a, c -> c.login(userId)).get("operateFlag"));
		assertEquals(true, call(a, c -> c.listFlzl("01")).get("operateFlag"));
	}

	@Test
	public void badAnswerOrNoServer() throws Exception {
		// Answers every path with status 200 and HTML, which is not JSON.
		HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		html.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("<html>维护中</html>".getBytes("UTF-8"));
			ex.close();
		});
		html.start();
		// Binding a port and closing it again gives a port with nothing listening.
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		closed.close();
		Activity a = open(Activity.class);
		for (int port : new int[] { html.getAddress().getPort(), closed.getLocalPort() }) {
			ShadowToast.reset();
			Dialog d = new Dialog(a);
			// The handler fails the test if it is ever reached, because both bad cases must end
			// inside the console.
			new AbstractHttpConsole(a, new Handler(m -> {
				fail("不应交给handler");
				return true;
			}), d) {
			}.post("http://127.0.0.1:" + port + "/", new HashMap<String, Object>());
			// The dialog is showing right after post returns.
			assertTrue(d.isShowing());
			assertEquals("网络服务问题", waitForToast());
			assertFalse(d.isShowing());
		}
		html.stop(0);
	}

	/** 经NfHttpConsole请求，返回回答的head */
	private Map<?, ?> call(Activity a, Consumer<NfHttpConsole> request) throws Exception {
		answer = null;
		// The callback stores msg.obj and reports the message as handled when the object is
		// non-null.
		request.accept(new NfHttpConsole(a, new Handler(m -> (answer = m.obj) != null)));
		waitFor(() -> answer != null);
		// Returns only the "head" part of the answer map.
		return (Map<?, ?>) ((Map<?, ?>) answer).get("head");
	}
}
