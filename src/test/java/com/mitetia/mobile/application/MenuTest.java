/*
 * Tests the menu grid and the bottom navigation. It checks which screen each button opens, the
 * login requirement, how the nsr type changes the visible menu items, which bottom tab is
 * highlighted, flings between bottom screens and the back key. Every opened screen is checked
 * through the next started intent's class and its "url" extra. Buttons are reached by position in
 * the first row's menu_ll and in bottomContainers.
 */
package com.mitetia.mobile.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mitetia.mobile.AppTestSupport;
import com.mitetia.mobile.home.HomeActivity;
import com.mitetia.mobile.sheshui.SheShuiFuWuActivity;
import com.mitetia.mobile.user.ZiLiaoShangChanActivity;
import com.mitetia.mobile.vo.NsrVo;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.webview.WebViewActivity;
import com.mitetia.mobile.zonghechaxun.ZonghechaxunActivity;
import com.mitetia.mobile.zqgs.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 菜单与底部导航：打开目标、登录限制、纳税人类型、高亮、滑动切换、回退
 */
public class MenuTest extends AppTestSupport {

	@Test
	public void itemsBarFlingAndBack() throws Exception {
		HomeActivity home = open(HomeActivity.class);
		// 按钮上写着各自的文字
		assertEquals("涉税服务", menu(home, 0).getContentDescription());
		assertEquals("综合查询", bar(home, 2).getContentDescription());
		menu(home, 0).performClick();
		assertOpened(SheShuiFuWuActivity.class, null);
		menu(home, 2).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:12366", dial.getDataString());
		bar(home, 2).performClick();
		assertOpened(ZonghechaxunActivity.class, null);
		// 向左滑到下一个底部界面
		fling(home, 300, 100);
		assertOpened(SheShuiFuWuActivity.class, null);

		ZonghechaxunActivity zh = open(ZonghechaxunActivity.class);
		// 底部导航高亮当前界面
		assertEquals(R.string.bottom_1_click_pic, lit(home, 0));
		assertEquals(R.string.bottom_3_click_pic, lit(zh, 2));
		assertEquals(R.string.bottom_1_pic, lit(zh, 0));
		menu(zh, 2).performClick();
		// No user is logged in, so the third menu item of the query screen opens the login page.
		assertOpened(WebViewActivity.class, "file:///android_asset/user/login.html");
		// 向右滑到上一个底部界面
		fling(zh, 100, 300);
		assertOpened(SheShuiFuWuActivity.class, null);
		zh.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(zh.isFinishing());
	}

	@Test
	public void mustLoginAndNsrTypeRules() throws Exception {
		SheShuiFuWuActivity ss = open(SheShuiFuWuActivity.class);
		// With no login and no nsr type, two menu items are active.
		assertEquals(2, items(ss));
		menu(ss, 0).performClick();
		assertOpened(WebViewActivity.class, "file:///android_asset/user/login.html");
		assertEquals("请登录后进入该功能!", ShadowToast.getTextOfLatestToast());

		// A non-null userId is enough to count as logged in.
		UserDetails.userId = "u1";
		menu(ss, 0).performClick();
		assertOpened(ZiLiaoShangChanActivity.class, null);
		UserDetails.nsrVo = new NsrVo();
		UserDetails.nsrVo.setNsrType("02");
		// Type "02" still shows two items. Type "01" adds a third item, which opens bstx.html.
		assertEquals(2, items(open(SheShuiFuWuActivity.class)));
		UserDetails.nsrVo.setNsrType("01");
		ss = open(SheShuiFuWuActivity.class);
		assertEquals(3, items(ss));
		menu(ss, 2).performClick();
		assertOpened(WebViewActivity.class, "file:///android_asset/bsfw/bstx.html");
	}

	/** 显示的菜单项（不含补位按钮） */
	static int items(Activity a) {
		// Counts the first three buttons that have click listeners. Filler buttons have none, so
		// they are not counted.
		int n = 0;
		for (int i = 0; i < 3; i++) {
			n += menu(a, i).hasOnClickListeners() ? 1 : 0;
		}
		return n;
	}

	static int lit(Activity a, int i) {
		// Returns the resource id that the background drawable was created from.
		return shadowOf(bar(a, i).getBackground()).getCreatedFromResId();
	}

	static View menu(Activity a, int i) {
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.menuContainers)).getChildAt(0);
		return ((ViewGroup) row.findViewById(R.id.menu_ll)).getChildAt(i);
	}

	static View bar(Activity a, int i) {
		return ((ViewGroup) a.findViewById(R.id.bottomContainers)).getChildAt(i);
	}

	static void fling(BaseActivity a, float from, float to) {
		// The down event is at from and the up event at to, 50 ms later, both at y 100. The x
		// velocity passed is to - from, and the y velocity is 0.
		a.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, to, 100, 0), to - from, 0);
	}

	static void assertOpened(Class<?> cls, String url) {
		// nextStarted takes the intent off the queue, so each call checks the following start.
		Intent it = nextStarted();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		assertEquals(url, it.getStringExtra("url"));
	}
}
