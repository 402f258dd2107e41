/*
 * Runs one round of each service's timer task directly, after register has logged a user in. round
 * builds the service's anonymous inner class named with the suffix $1, passes the service as its
 * enclosing instance and casts it to Runnable. The test therefore depends on that class being the
 * scheduled task. The reminder test reads notifications through their content intents to find the
 * reminder page each one opens. The session test captures the service's log4j messages with a
 * temporary appender.
 */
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
 * 办税提醒、会话保持：已登录时服务定时任务的一轮
 */
public class ServicesTest extends AppTestSupport {

	@Test
	public void eachReminderBecomesItsOwnNotification() throws Exception {
		register();
		// Gives the round a non-null, empty taxpayer object before it runs.
		UserDetails.nsrVo = new NsrVo();
		NoticeService s = Robolectric.buildService(NoticeService.class).create().get();
		Runnable round = round(s);
		NotificationManager nm = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
		// Adds a reminder for the logged-in user on the base class's server.
		server.addReminder(UserDetails.userId, "房产税申报", "请于月底前申报房产税");
		round.run();
		String first = url(shadowOf(nm).getAllNotifications().get(0));
		assertTrue(first.startsWith("file:///android_asset/bsfw/bstx.html?txid="));
		server.addReminder(UserDetails.userId, "社保费缴纳", "请按期缴纳社保费");
		round.run();
		// A second round with no new reminder must not add a notification, so two reminders still
		// give exactly two notifications.
		round.run();
		List<Notification> ns = shadowOf(nm).getAllNotifications();
		assertEquals(2, ns.size());
		for (Notification n : ns) {
			String title = shadowOf(n).getContentTitle().toString();
			// The URL matches the first one exactly when the title is the first reminder's. For
			// example, "房产税申报" gives true == true, and "社保费缴纳" gives false == false, which needs a
			// different txid.
			assertEquals(title, title.equals("房产税申报"), url(n).equals(first));
		}
	}

	/** 点击通知打开的页面 */
	private static String url(Notification n) {
		// getSavedIntent returns the intent wrapped in the notification's PendingIntent; it must
		// target WebViewActivity.
		Intent it = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(WebViewActivity.class.getName(), it.getComponent().getClassName());
		return it.getStringExtra("url");
	}

	@Test
	public void sessionRoundKeepsSession() throws Exception {
		register();
		final List<String> logs = new ArrayList<String>();
		// Collects each event's rendered message. requiresLayout returns false, so no layout has
		// to be set.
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
		// DEBUG lets debug-level messages through. The appender is removed right after the round
		// so it does not collect messages from other tests.
		SessionService.log.setLevel(Level.DEBUG);
		SessionService.log.addAppender(appender);
		// The list must end up holding exactly the one success message.
		round(Robolectric.buildService(SessionService.class).create().get()).run();
		SessionService.log.removeAppender(appender);
		// keepSession.do凭登录的会话cookie回答operateFlag为true
		assertEquals("[session保持成功！]", logs.toString());
	}

	/** 服务的定时任务（匿名类$1），不等定时器直接执行一轮 */
	private static Runnable round(Service s) throws Exception {
		// The constructor of an inner class takes the enclosing service as its first parameter;
		// setAccessible is needed because that constructor is not public.
		Constructor<?> c = Class.forName(s.getClass().getName() + "$1").getDeclaredConstructor(s.getClass());
		c.setAccessible(true);
		return (Runnable) c.newInstance(s);
	}
}
