/*
 * Builds, without showing, a dialog that holds the progress layout with a spinning image and a
 * message.
 */
package com.mitetia.mobile.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitetia.mobile.zqgs.R;

/**
 * 加载中对话框
 */
public class ProgressDialogShow {

	/**
	 * 创建加载对话框（未显示）
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.progress, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		// The animation is started before the dialog is shown, so it is already running when the
		// dialog appears.
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// Back and outside touches cannot close it, so whoever shows it must dismiss it.
		// AbstractHttpConsole does this when its request ends.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}
}
