/*
 * Asks the user to log in through a modal dialog and, on the "是" button, opens the bundled login
 * page in WebViewActivity and runs the shared transition animation. The context passed in is
 * parked in a static field so the click listener can reach it.
 */
package com.mitetia.mobile.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.mitetia.mobile.constants.Animation;
import com.mitetia.mobile.webview.WebViewActivity;

/**
 * 检测是否登陆
 * 
 */
public class CheckLogin {
	/**
	 * Holds the context from the most recent call; the listener reads it only at click time.
	 */
	public static Context context;
	//登录提示对话框
	public static void showDownLoadDialog(Context con) {
		context=con;
		new AlertDialog.Builder(context)
				.setTitle("登录提示")
				.setMessage("请登录以后使用，立即登录吗?")
				.setPositiveButton("否",new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
					
					}
				})
				.setNegativeButton("是",new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						Intent it=new Intent();
						it.setClass(context, WebViewActivity.class);
						it.putExtra("url", "file:///android_asset/user/login.html");
						context.startActivity(it);
						// The cast requires the context given to showDownLoadDialog to be an
						// Activity, or this throws ClassCastException.
						Animation.startAnimation(
								(Activity)context, null);
					}
				}).show();
	}

	

}
