/*
 * Tests the home screen. It checks the header text, the three-item menu row and the banner dots
 * following the gallery selection, the no-network toast, and that destroying home cancels its
 * banner timer.
 */
package com.mitetia.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.mitetia.mobile.AppTestSupport;
import com.mitetia.mobile.zqgs.R;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * 首页：站点名加标题、首页菜单、轮播圆点跟随、无网络提示
 */
public class HomeTest extends AppTestSupport {

	@Test
	public void homeShowsSiteHeaderMenuAndBannerDots() throws Exception {
		HomeActivity home = open(HomeActivity.class);
		assertEquals("肇庆国税移动办税", ((TextView) home.findViewById(R.id.header)).getText().toString());
		ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.menuContainers)).getChildAt(0);
		assertEquals(3, ((ViewGroup) row.findViewById(R.id.menu_ll)).getChildCount());

		((Gallery) home.findViewById(R.id.gallery)).setSelection(4);
		// The dot change arrives through looper messages, so the test waits for it. Selection 4
		// must light imgPoint1.
		waitFor(() -> bg(home, R.id.imgPoint1) == R.drawable.home_gallery_slide_adv_selected);
		assertEquals(R.drawable.home_gallery_slide_adv_normal, bg(home, R.id.imgPoint0));
		assertEquals(R.drawable.home_gallery_slide_adv_normal, bg(home, R.id.imgPoint2));

		// 无网络
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(HomeActivity.class);
		assertEquals("无可用网络,请更改网络设置!", waitForToast());
	}

	/** 关闭首页时停止轮播的定时器 */
	@Test
	public void closingHomeStopsBannerTimer() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		Timer timer = ReflectionHelpers.getField(home.get(), "timer");
		home.destroy();
		try {
			// Timer.schedule throws IllegalStateException once the timer is cancelled, so the
			// exception is the passing case.
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 5000);
			fail("定时器仍在运行");
		} catch (IllegalStateException e) {
		}
	}

	static int bg(HomeActivity a, int id) {
		// Returns the resource id that the view's background was created from.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
