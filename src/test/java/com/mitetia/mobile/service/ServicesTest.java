package com.mitetia.mobile.service;

import static com.mitetia.mobile.login.RegisterTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.mitetia.mobile.AppTestSupport;
import com.mitetia.mobile.vo.NsrVo;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.webview.WebViewActivity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J14 办税提醒、J15 会话保持：已登录时服务定时任务的一轮
 */
public class ServicesTest extends AppTestSupport {

	@Test
	public void reminderBecomesOneNotification() throws Exception {
		register();
		UserDetails.nsrVo = new NsrVo();
		server.addReminder(UserDetails.userId, "申报提醒", "请按期申报");
		NoticeService s = Robolectric.buildService(NoticeService.class).create().get();
		Runnable round = round(s);
		round.run();
		round.run();
		List<Notification> ns = shadowOf((NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, ns.size());
		assertEquals("申报提醒", shadowOf(ns.get(0)).getContentTitle());
		Intent it = shadowOf(ns.get(0).contentIntent).getSavedIntent();
		assertEquals(WebViewActivity.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getStringExtra("url").startsWith("file:///android_asset/bsfw/bstx.html?txid="));
	}

	@Test
	public void sessionRoundKeepsSession() throws Exception {
		register();
		final List<String> logs = new ArrayList<String>();
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				logs.add(e.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		SessionService.log.setLevel(Level.DEBUG);
		SessionService.log.addAppender(appender);
		round(Robolectric.buildService(SessionService.class).create().get()).run();
		SessionService.log.removeAppender(appender);
		// keepSession.do凭登录的会话cookie回答operateFlag为true
		assertEquals("[session保持成功！]", logs.toString());
	}

	/** 服务的定时任务（匿名类$1），不等定时器直接执行一轮 */
	private static Runnable round(Service s) throws Exception {
		Constructor<?> c = Class.forName(s.getClass().getName() + "$1").getDeclaredConstructor(s.getClass());
		c.setAccessible(true);
		return (Runnable) c.newInstance(s);
	}
}
