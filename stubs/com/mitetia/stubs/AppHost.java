// 宿主替身：在Robolectric中充当Android设备，从启动页SplashActivity开始按系统方式依次打开应用请求的界面，
// 首次运行的引导页截图（target/guide.png）后像用户一样点“开始”；打印最终界面的内容并截图（target/screen.png）；设备存储（SharedPreferences）保存在target/device/prefs.json，多次启动之间保留。
// 启动：mvn test -Pstart（不属于测试）
package com.mitetia.stubs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitetia.mobile.application.SplashActivity;
import com.mitetia.mobile.guideview.GuideViewActivity;
import com.mitetia.mobile.zqgs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	private static final String[] PREFS = { "first_pref", "login_pref" };

	@SuppressWarnings("unchecked")
	@Test
	public void start() throws Exception {
		AppServer server = null;
		try {
			new Socket("127.0.0.1", 18080).close();
		} catch (Exception e) {
			server = AppServer.start(18080);
		}
		Application app = RuntimeEnvironment.getApplication();
		File store = new File("target/device/prefs.json");
		ObjectMapper mapper = new ObjectMapper();
		if (store.exists()) {
			Map<String, Map<String, Object>> saved = mapper.readValue(store, Map.class);
			for (Map.Entry<String, Map<String, Object>> pref : saved.entrySet()) {
				SharedPreferences.Editor editor = app.getSharedPreferences(pref.getKey(), Context.MODE_PRIVATE).edit();
				for (Map.Entry<String, Object> e : pref.getValue().entrySet()) {
					if (e.getValue() instanceof Boolean) {
						editor.putBoolean(e.getKey(), (Boolean) e.getValue());
					} else {
						editor.putString(e.getKey(), (String) e.getValue());
					}
				}
				editor.commit();
			}
		}

		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("打开界面：" + activity.getClass().getName());
		while (true) {
			for (int i = 0; i < 20; i++) {
				Thread.sleep(100);
				Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			Intent next = Shadows.shadowOf(app).getNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				// 引导页：用户翻到最后一页，点“开始”
				if (activity instanceof GuideViewActivity && !activity.isFinishing()) {
					show(activity, "target/guide.png");
					ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
					pager.setCurrentItem(pager.getAdapter().getCount() - 1);
					Shadows.shadowOf(Looper.getMainLooper()).idle();
					System.out.println("点击：开始");
					activity.findViewById(R.id.startBtn).performClick();
					continue;
				}
				break;
			}
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, next).setup().get();
			System.out.println("打开界面：" + cls.getName());
		}
		show(activity, "target/screen.png");

		Map<String, Map<String, ?>> saved = new HashMap<String, Map<String, ?>>();
		for (String name : PREFS) {
			saved.put(name, app.getSharedPreferences(name, Context.MODE_PRIVATE).getAll());
		}
		store.getParentFile().mkdirs();
		mapper.writeValue(store, saved);
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * 打印界面上的文字并截图
	 */
	private static void show(Activity activity, String png) throws Exception {
		System.out.println("===== 当前界面：" + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("提示：" + ShadowToast.getTextOfLatestToast());
		}
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("截图：" + new File(png).getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
