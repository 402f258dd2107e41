/*
 * Drives login through the native login screen and through the web bridge. Each case starts from a
 * user just made by RegisterTest.register and from a reset UserDetails, so a userId that appears
 * afterwards comes from the login under test. The private login helper types the name and password
 * and clicks the submit image. Success is awaited with waitFor. The blank-field messages are read
 * from the latest toast straight after the click, with no wait.
 */
package com.mitetia.mobile.login;

import static com.mitetia.mobile.login.RegisterTest.register;
import static com.mitetia.mobile.login.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mitetia.mobile.AppTestSupport;
import com.mitetia.mobile.service.NoticeService;
import com.mitetia.mobile.service.SessionService;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.webview.WebViewActivity;
import com.mitetia.mobile.zqgs.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 登录：登录界面与网页桥app.login
 */
public class LoginTest extends AppTestSupport {

	@Test
	public void logsInOpensUserCenterAndStartsServices() throws Exception {
		String name = register();
		Application app = RuntimeEnvironment.getApplication();
		// register already logged in and saved loginName. Resetting UserDetails and clearing the
		// LoginSave file means the checks below can only pass if this login writes both again.
		UserDetails.init();
		app.getSharedPreferences(LoginSave.LOGINFILE_NAME, 0).edit().clear().commit();

		login(open(LoginActivity.class), name, "123456");
		waitFor(() -> UserDetails.userId != null);
		assertEquals(name, UserDetails.loginName);
		assertEquals(name, new LoginSave(app).getValue("loginName"));
		// getNextStartedService consumes the queue in start order, so these two lines expect
		// NoticeService to start before SessionService.
		assertEquals("file:///android_asset/user/userCenter.html", nextStarted().getStringExtra("url"));
		assertEquals(NoticeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(SessionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void emptyNameAndWrongPassword() throws Exception {
		String name = register();
		UserDetails.init();
		LoginActivity a = open(LoginActivity.class);
		login(a, "", "123456");
		assertEquals("账号不能为空!", ShadowToast.getTextOfLatestToast());
		login(a, name, "");
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
		// Clears the blank-password toast so that waitForToast returns the answer to the
		// wrong-password attempt.
		ShadowToast.reset();
		login(a, name, "654321");
		assertEquals("用户名或密码错误", waitForToast());
		// A rejected login leaves userId null.
		assertNull(UserDetails.userId);
	}

	@Test
	public void bridgeLogsIn() throws Exception {
		String name = register();
		UserDetails.init();
		Intent it = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		// Calls login on the activity's bridge object jso directly from Java, without going
		// through page JavaScript.
		open(WebViewActivity.class, it.putExtra("url", "file:///android_asset/user/login.html")).jso.login(name, "123456");
		waitFor(() -> UserDetails.userId != null);
		assertEquals(name, UserDetails.loginName);
	}

	/**
	 * Fills the name and password fields of an open LoginActivity and clicks the submit image; it
	 * does not wait for the result.
	 */
	private static void login(LoginActivity a, String name, String password) {
		type(a, R.id.userIDInfo, name);
		type(a, R.id.passwordInfo, password);
		a.findViewById(R.id.top08_imageview).performClick();
	}
}
