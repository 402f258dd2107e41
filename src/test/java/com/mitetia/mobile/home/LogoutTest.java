/*
 * Tests logout from the home screen. A logged-in user is set up in memory and saved through
 * LoginSave. Confirming the dialog from the login button clears userId and all saved login fields,
 * and it switches the button back to its login picture and text.
 */
package com.mitetia.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitetia.mobile.AppTestSupport;
import com.mitetia.mobile.login.LoginSave;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.zqgs.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 退出登录：首页登录按钮的确认框，确定后清除用户与保存的登录
 */
public class LogoutTest extends AppTestSupport {

	@Test
	public void okClearsUserAndSavedLogin() throws Exception {
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("userId", "u1");
		user.put("loginName", "zhang");
		user.put("password", "123456");
		// Saved as well as set in memory, so the test can check that logout clears both.
		UserDetails.setValues(user);
		LoginSave save = new LoginSave(RuntimeEnvironment.getApplication());
		save.updateLoginUser(UserDetails.getValues());

		HomeActivity home = open(HomeActivity.class);
		// A logged-in user sees the button02 picture and "退出".
		assertEquals(R.drawable.home_activity_top01_button02, HomeTest.bg(home, R.id.imagelogin));
		assertEquals("退出", home.findViewById(R.id.imagelogin).getContentDescription());
		home.findViewById(R.id.imagelogin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertNull(UserDetails.userId);
		// Logout writes empty strings to the saved fields rather than removing them.
		assertEquals("", save.getValue(save.USERID));
		assertEquals("", save.getValue(save.LOGIN_NAME));
		assertEquals("", save.getValue(save.PASSWORD));
		assertEquals(R.drawable.home_activity_top01_button01, HomeTest.bg(home, R.id.imagelogin));
		assertEquals("登录", home.findViewById(R.id.imagelogin).getContentDescription());
	}
}
