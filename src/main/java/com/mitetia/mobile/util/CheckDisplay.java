/*
 * Picks a layout resource for an activity by rounding the display width to a bucket (320 or less
 * kept as is, then 480, 540, 720 or 1080) and looking up the layout named activity name,
 * underscore, width.
 */
package com.mitetia.mobile.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

public class CheckDisplay {
	
	/**
	 * 根据屏幕宽度获取对应的布局ID
	 */
	public static int checkDisplay(Display mDisplay, String activityname,Context con) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mDisplay.getMetrics(mDisplayMetrics);
		float mWidth = mDisplayMetrics.widthPixels;
		float mHeight = mDisplayMetrics.heightPixels;
		
		if (mWidth <= 320) {
			System.out.println("320宽度："+mWidth);
		} else if (mWidth <= 480) {
			mWidth = 480;
		} else if (mWidth <= 540) {
			mWidth = 540;
		} else if (mWidth <= 800) {
			mWidth = 720;
		} else if (mWidth <= 1080) {
			mWidth = 1080;
		}else if(mWidth>1080){
			mWidth = 1080;
		}
		if (activityname.equals("password_reset_activity"))
			mWidth = 1080;
		if (activityname.equals("gerenxinxi_activity"))
			mWidth = 1080;
		
		// String.valueOf on a float gives "720.0", so stripping ".0" yields "720"; at 320 or less
		// the raw width stays, so 240 pixels looks up name_240.
		String widthstr=String.valueOf(mWidth).replace(".0", "");
		return con.getResources().getIdentifier(activityname+"_" + widthstr, "layout", con.getPackageName());
	}
	
}
