/*
 * Checks registration through RegisterActivity: the message for each bad field, login on success,
 * and the server's answer for a name already taken. Its static helpers register, type and text are
 * shared by the other test classes. register builds a unique name, waits until the app reports a
 * userId, then clears started activities, started services and toasts. Callers can therefore read
 * those queues knowing that only their own steps filled them.
 */
package com.mitetia.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.mitetia.mobile.AppTestSupport;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.zqgs.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 注册：各字段的提示；注册成功即登录；用户名已被占用时服务器的提示
 */
public class RegisterTest extends AppTestSupport {

	@Test
	public void registersAndLogsIn() throws Exception {
		String name = register();
		// Registering also logs in, so both the in-memory loginName and the saved LoginSave value
		// already hold the new name.
		assertEquals(name, UserDetails.loginName);
		assertEquals(name, new LoginSave(RuntimeEnvironment.getApplication()).getValue("loginName"));

		// With UserDetails reset, the same name is sent again with other phone, email and
		// password, and the server rejects it as taken.
		UserDetails.init();
		fill(open(RegisterActivity.class), name, "13900000000", "c@d.cn", "654321");
		assertEquals("用户名已存在", waitForToast());
	}

	@Test
	public void fieldMessages() {
		RegisterActivity a = open(RegisterActivity.class);
		// Each row holds four inputs followed by the expected toast. fill reads only indexes 0 to
		// 3. One activity is reused for all rows, and each message is read at once with no wait.
		String[][] cases = { { "", "13800138000", "a@b.cn", "1", "账号不能为空!" },
				{ "n", "", "a@b.cn", "1", "手机号不能为空!" }, { "n", "13800138000", "", "1", "邮箱地址不能为空!" },
				{ "n", "13800138000", "a@b.cn", "", "密码不能为空!" }, { "n", "12800138000", "a@b.cn", "1", "手机号码不正确!" },
				{ "n", "13800138000", "a@b", "1", "邮箱地址不正确!" } };
		for (String[] c : cases) {
			fill(a, c);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * 在注册界面注册新用户（手机13800138000，邮箱a@b.cn，密码123456），等到登录完成；清掉之前的界面、服务与提示，返回登录名
	 */
	public static String register() throws Exception {
		// System.nanoTime makes each call's name different, so repeated registrations do not
		// collide on the server.
		String name = "u" + System.nanoTime();
		fill(open(RegisterActivity.class), name, "13800138000", "a@b.cn", "123456");
		waitFor(() -> UserDetails.userId != null);
		// Clears the activity and service queues and the toasts left by registering, so callers
		// start from empty.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		ShadowToast.reset();
		return name;
	}

	/**
	 * Types name, phone, email and password into the matching fields in that order, then clicks
	 * the register image.
	 */
	private static void fill(Activity a, String... v) {
		type(a, R.id.userIDInfo, v[0]);
		type(a, R.id.userPhone, v[1]);
		type(a, R.id.userEmail, v[2]);
		type(a, R.id.passwordInfo, v[3]);
		a.findViewById(R.id.top13_imageview).performClick();
	}

	/** 填写输入框 */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** 界面上的文字 */
	public static String text(Activity a, int id) {
		// Reads the current text of a TextView, converted to String.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
