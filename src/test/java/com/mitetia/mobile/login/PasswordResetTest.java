/*
 * Walks through the two-step password reset. PasswordActivity checks name, phone and email against
 * the server and, once they match, starts PasswordResetAcivity. That activity is opened from the
 * very intent PasswordActivity sent, so it gets that intent's extras. After the new password is
 * saved, the login page is started, and the new password is proven by LoginManager.login. The
 * submit helper picks the field ids from the activity type, types its arguments in order, clicks
 * and returns the toast that follows.
 */
package com.mitetia.mobile.login;

import static com.mitetia.mobile.login.RegisterTest.register;
import static com.mitetia.mobile.login.RegisterTest.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.mitetia.mobile.AppTestSupport;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.zqgs.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 重置密码：服务器核对身份，设置新密码后打开登录页，新密码可登录
 */
public class PasswordResetTest extends AppTestSupport {

	@Test
	public void resetsPasswordAndNewOneLogsIn() throws Exception {
		String name = register();
		UserDetails.init();
		PasswordActivity p = open(PasswordActivity.class);
		// register used phone 13800138000, so 13900000000 fails the identity check while the name
		// and email match.
		assertEquals("用户名、手机号或邮箱不匹配", submit(p, name, "13900000000", "a@b.cn"));
		assertEquals("身份验证成功，请设置新密码", submit(p, name, "13800138000", "a@b.cn"));

		// Opening with nextStarted() hands over the intent PasswordActivity started, with its
		// extras.
		PasswordResetAcivity r = open(PasswordResetAcivity.class, nextStarted());
		assertEquals("两次输入的密码不一致", submit(r, "abc", "abd"));
		assertEquals("密码修改成功", submit(r, "abc", "abc"));
		assertEquals("file:///android_asset/user/login.html", nextStarted().getStringExtra("url"));

		// LoginManager.login is given the md5 of the password, as in the other tests that call it
		// directly.
		LoginManager.login(r, name, LoginActivity.md5("abc"));
		waitFor(() -> UserDetails.userId != null);
	}

	@Test
	public void emptyFieldMessages() throws Exception {
		PasswordActivity p = open(PasswordActivity.class);
		assertEquals("账号不能为空!", submit(p, "", "13800138000", "a@b.cn"));
		assertEquals("手机号不能为空!", submit(p, "n", "", "a@b.cn"));
		assertEquals("邮箱地址不能为空!", submit(p, "n", "13800138000", ""));
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PasswordResetAcivity.class);
		// Opened directly here, so the loginName extra that PasswordActivity would pass is
		// supplied by hand.
		PasswordResetAcivity r = open(PasswordResetAcivity.class, it.putExtra("loginName", "n"));
		assertEquals("密码不能为空!", submit(r, "", "abc"));
		assertEquals("确认密码不能为空!", submit(r, "abc", ""));
	}

	/** 填写后点确定，返回出现的提示 */
	private static String submit(Activity a, String... v) throws Exception {
		// PasswordActivity takes three values (name, phone, email); any other activity takes two
		// (new password, confirmation). v needs at least as many entries as ids, and extra entries
		// are ignored.
		int[] ids = a instanceof PasswordActivity ? new int[] { R.id.userIDInfo, R.id.userPhone, R.id.userEmail }
				: new int[] { R.id.newpassword, R.id.confirmpassword };
		for (int i = 0; i < ids.length; i++)
			type(a, ids[i], v[i]);
		// Resetting toasts first keeps waitForToast from returning a message left by an earlier
		// submit.
		ShadowToast.reset();
		a.findViewById(R.id.top08_imageview).performClick();
		return waitForToast();
	}
}
