/*
 * Base class for the app's Robolectric tests. Before each test it starts the local AppServer on
 * port 18080 if it is not running yet, resets the user and constant state, and marks the update
 * check as done, so HomeActivity skips the check unless a test clears the flag. Its helpers run
 * the main looper while waiting for asynchronous replies, read the next started activity intent,
 * and build activities through their full lifecycle.
 */
package com.mitetia.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mitetia.mobile.constants.Constant;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.stubs.AppServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 应用测试的公共部分：应用服务替身（127.0.0.1:18080）、等待异步请求、跟随启动的界面
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	/**
	 * Static, so one server serves every test in the run and is started only once.
	 */
	protected static AppServer server;

	@Before
	public void resetApp() {
		if (server == null) {
			server = AppServer.start(18080);
		}
		UserDetails.init();
		Constant.init();
		// Without this, every HomeActivity opened in a test would also send a version check.
		Constant.hasCheckApkUpdateCount = true;
	}

	/**
	 * 运行主线程消息，直到条件成立（最多10秒）
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 rounds of running the looper and then sleeping 20 ms give roughly 10 seconds before
		// the test fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("等待超时");
	}

	/**
	 * 等待出现提示
	 */
	protected static String waitForToast() throws Exception {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * 应用请求打开的下一个界面
	 */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * 像系统一样打开界面
	 */
	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup drives the activity through create, start, resume and visible, as the system
		// would.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}
}
