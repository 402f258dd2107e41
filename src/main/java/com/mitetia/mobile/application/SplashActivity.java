/*
 * Splash screen whose init reads the first-run flag through SharedSave and posts one delayed
 * message to its handler. The handler then opens the guide screen when the flag is true, or the
 * home screen otherwise, and finishes the splash.
 */
package com.mitetia.mobile.application;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mitetia.mobile.guideview.GuideViewActivity;
import com.mitetia.mobile.home.HomeActivity;

/**
 * 启动闪屏，首次运行跳转引导页面，否则跳转主页面。
 */
public class SplashActivity extends BaseActivity {

	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	boolean isFirstIn = false;

	/**
	 * Navigation is deferred by 10 ms through the handler instead of starting the next activity
	 * directly inside init.
	 */
	private static final long SPLASH_DELAY_MILLIS = 10;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Desctription: 跳转主页面
	 */
	private void goHome() {
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, HomeActivity.class);
		startActivity(intent);
		// finish removes the splash from the back stack, so pressing back from the next screen
		// does not return here.
		finish();
	}

	/**
	 * Desctription: 跳转到引导页面
	 */
	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideViewActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected Context getThisActivityContext() {
		return this;
	}

	@Override
	protected String getThisActivityLayoutName() {
		return "splash_activity";
	}

	@Override
	protected void init() {
		SharedSave ss = new SharedSave(this);
		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		isFirstIn = ss.getUserLoginCount();
		// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
		if (isFirstIn) {
			// 延迟后发送跳转消息
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		}
	}
}
