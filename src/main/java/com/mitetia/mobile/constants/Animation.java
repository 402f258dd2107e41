/*
 * Maps a direction string to an overridePendingTransition pair of slide or fade animations.
 */
package com.mitetia.mobile.constants;

import android.app.Activity;

import com.mitetia.mobile.zqgs.R;

/**
 * 界面切换动画
 */
public class Animation {
	public static final String TOLEFT = "TOLEFT";
	public static final String TORIGHT = "TORIGHT";

	/**
	 * 按方向设置切换动画，方向为空时淡入淡出
	 */
	public static void startAnimation(Activity activity, String direction) {
		// The constant is the receiver of equals, so null or any unknown direction safely falls
		// through to the fade.
		if (TOLEFT.equals(direction)) {
			activity.overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
		} else if (TORIGHT.equals(direction)) {
			activity.overridePendingTransition(R.anim.infromleft, R.anim.outtoright);
		} else {
			activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
		}
	}
}
