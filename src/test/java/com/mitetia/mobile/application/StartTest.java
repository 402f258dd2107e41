/*
 * Tests the launch flow. A first splash launch starts the guide; moving to its third page and
 * pressing start opens home and clears the first-run flag in SharedSave. A second splash launch
 * then goes straight to home.
 */
package com.mitetia.mobile.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.mitetia.mobile.AppTestSupport;
import com.mitetia.mobile.guideview.GuideViewActivity;
import com.mitetia.mobile.home.HomeActivity;
import com.mitetia.mobile.zqgs.R;

import java.time.Duration;

import org.junit.Test;

/**
 * 启动：首次运行进入引导页，开始按钮进入首页，之后直接进入首页
 */
public class StartTest extends AppTestSupport {

	@Test
	public void firstRunShowsGuideOnceThenHome() throws Exception {
		open(SplashActivity.class);
		// Advances the main looper 50 ms, so work posted by the splash screen runs before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(GuideViewActivity.class.getName(), nextStarted().getComponent().getClassName());

		GuideViewActivity guide = open(GuideViewActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		pager.setCurrentItem(2);
		// Runs the page change on the looper before the start button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.startBtn).performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		// getUserLoginCount is false after the start button, and that is what sends the next
		// launch straight to home.
		assertFalse(new SharedSave(guide).getUserLoginCount());

		open(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
