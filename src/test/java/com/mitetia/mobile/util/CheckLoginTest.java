/*
 * Shows CheckLogin's dialog over HomeActivity and clicks the button that leads to login. It then
 * checks that the login page was started in WebViewActivity.
 */
package com.mitetia.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.mitetia.mobile.AppTestSupport;
import com.mitetia.mobile.home.HomeActivity;
import com.mitetia.mobile.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 请求登录：CheckLogin 对话框的“是”打开登录页
 */
public class CheckLoginTest extends AppTestSupport {

	@Test
	public void yesOpensLoginPage() {
		CheckLogin.showDownLoadDialog(open(HomeActivity.class));
		// The button that opens login is wired to BUTTON_NEGATIVE.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work the click posted before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent it = nextStarted();
		assertEquals(WebViewActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("file:///android_asset/user/login.html", it.getStringExtra("url"));
	}
}
