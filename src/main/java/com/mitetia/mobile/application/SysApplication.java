/*
 * Process-wide singleton that records opened activities in the order they were added. back()
 * finishes the most recently added activity that is not already finishing.
 */
package com.mitetia.mobile.application;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用打开的界面管理，用于统一回退
 */
public class SysApplication {

	private static SysApplication instance;

	/**
	 * 当前底部按钮对应的Activity
	 */
	public static String currentBottomActivityName = null;

	private List<Activity> activityList = new LinkedList<Activity>();

	private SysApplication() {
	}

	/**
	 * Lazily created under the class lock, so concurrent first calls still share one instance.
	 */
	public synchronized static SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	/**
	 * 记录打开的界面
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭最上层的界面
	 */
	public void back() {
		// Pops from the end of the list. Entries that are already finishing are dropped and
		// skipped, and the loop stops after one real finish(). An empty list does nothing.
		while (!activityList.isEmpty()) {
			Activity activity = activityList.remove(activityList.size() - 1);
			if (!activity.isFinishing()) {
				activity.finish();
				break;
			}
		}
	}
}
