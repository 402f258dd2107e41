/*
 * Checks that UserCenterActivity shows the registered name, phone and email. It checks that
 * GeRenXinXiActivity rejects a bad phone or email and saves valid ones. It then checks that the
 * saved values come back from the server on a new login. After a save, the intent
 * GeRenXinXiActivity started is used to reopen the user center, so the screen is built from what
 * that intent carries.
 */
package com.mitetia.mobile.user;

import static com.mitetia.mobile.login.RegisterTest.register;
import static com.mitetia.mobile.login.RegisterTest.text;
import static com.mitetia.mobile.login.RegisterTest.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mitetia.mobile.AppTestSupport;
import com.mitetia.mobile.login.LoginActivity;
import com.mitetia.mobile.login.LoginManager;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.zqgs.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 用户中心与个人信息：显示用户，修改的手机和邮箱保存到服务器并显示
 */
public class UserCenterTest extends AppTestSupport {

	@Test
	public void showsUserAndSavesProfile() throws Exception {
		String name = register();
		UserCenterActivity c = open(UserCenterActivity.class);
		assertEquals(name, text(c, R.id.top02_textview02));
		// These are the phone and email that register always uses.
		assertEquals("13800138000", text(c, R.id.user_phone));
		assertEquals("a@b.cn", text(c, R.id.user_email));

		save(open(GeRenXinXiActivity.class), "13912345678", "new@b.cn");
		assertEquals("保存成功！", waitForToast());
		Intent it = nextStarted();
		assertEquals(UserCenterActivity.class.getName(), it.getComponent().getClassName());
		// Reopens the user center from the intent the save started, rather than a fresh one.
		c = open(UserCenterActivity.class, it);
		assertEquals("13912345678", text(c, R.id.user_phone));
		assertEquals("new@b.cn", text(c, R.id.user_email));

		// 服务器已保存：重新登录取回
		UserDetails.init();
		// Resetting UserDetails first means the phone and email checked next can only come from
		// this login's server answer.
		LoginManager.login(c, name, LoginActivity.md5("123456"));
		waitFor(() -> UserDetails.userId != null);
		assertEquals("13912345678", UserDetails.userLxdh);
		assertEquals("new@b.cn", UserDetails.userDzyj);
	}

	@Test
	public void badPhoneOrEmail() {
		GeRenXinXiActivity g = open(GeRenXinXiActivity.class);
		save(g, "1380013800", "a@b.cn");
		assertEquals("手机号码不正确!", ShadowToast.getTextOfLatestToast());
		save(g, "13800138000", "a.b.cn");
		assertEquals("邮箱地址不正确!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Types phone and email into the profile screen and clicks save; it does not wait for the
	 * server.
	 */
	private static void save(GeRenXinXiActivity g, String phone, String email) {
		type(g, R.id.user_phone, phone);
		type(g, R.id.mailInfo, email);
		g.findViewById(R.id.imagesave).performClick();
	}
}
