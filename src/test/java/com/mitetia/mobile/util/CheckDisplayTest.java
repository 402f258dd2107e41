/*
 * Checks which layout resource CheckDisplay.checkDisplay picks for a screen width and a layout
 * base name. Each case sets the Robolectric device qualifiers, then calls the method with the
 * default display and the application context. The width cases show the buckets: 400 and 480 give
 * _480, 540 gives _540, 600 and 800 give _720, 1080 and 1440 give _1080. Base names that have only
 * a 1080 variant get it at both widths tried, 480 and 720.
 */
package com.mitetia.mobile.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.mitetia.mobile.zqgs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 各界面所依赖的规则：CheckDisplay 按屏宽取布局
 */
@RunWith(RobolectricTestRunner.class)
public class CheckDisplayTest {

	@Test
	public void widthBucketsPickLayouts() {
		// Each pair is a width in dp and the layout expected for home_activity.
		int[][] cases = { { 400, R.layout.home_activity_480 }, { 480, R.layout.home_activity_480 },
				{ 540, R.layout.home_activity_540 }, { 600, R.layout.home_activity_720 },
				{ 800, R.layout.home_activity_720 }, { 1080, R.layout.home_activity_1080 },
				{ 1440, R.layout.home_activity_1080 } };
		for (int[] c : cases) {
			assertEquals("宽度" + c[0], c[1], layout(c[0], "home_activity"));
		}
		// 只有1080布局的界面
		assertEquals(R.layout.password_reset_activity_1080, layout(480, "password_reset_activity"));
		assertEquals(R.layout.gerenxinxi_activity_1080, layout(720, "gerenxinxi_activity"));
	}

	static int layout(int width, String name) {
		// At mdpi one dp is one pixel, so the width given is also the display's pixel width; the
		// height is held at 2000.
		RuntimeEnvironment.setQualifiers("w" + width + "dp-h2000dp-mdpi");
		Context con = RuntimeEnvironment.getApplication();
		Display d = ((WindowManager) con.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return CheckDisplay.checkDisplay(d, name, con);
	}
}
