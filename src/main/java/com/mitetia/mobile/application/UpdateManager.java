/*
 * Checks the server for a newer app version, asks the user whether to update, downloads the
 * package on a background thread and opens the system installer. checkUpdate sends the current
 * version name through NfHttpConsole, and the reply arrives in checkHandler. A positive reply
 * stores apkUrl and shows the notice dialog, whose OK button opens the download dialog and starts
 * downloadApkThread. That thread writes the file and posts progress and completion messages to
 * mHandler, which moves the progress bar and calls installApk on the main thread. apkUrl, apkFile,
 * progress and cancelUpdate are shared between the dialogs, the handlers and the thread.
 */
package com.mitetia.mobile.application;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitetia.mobile.http.NfHttpConsole;
import com.mitetia.mobile.zqgs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 功能描述: 软件更新，检查服务器上的新版本，下载安装包并打开安装界面
 */
public class UpdateManager {
	public static final Logger log = Logger.getLogger(UpdateManager.class);

	// 下载中
	private static final int DOWNLOAD = 1;
	// 下载结束
	private static final int DOWNLOAD_FINISH = 2;

	private Context mContext;
	// 进度条
	private ProgressBar mProgress;
	// 下载对话框
	private Dialog mDownloadDialog;
	// 新版本安装包地址
	private String apkUrl;
	// 安装包保存文件
	private File apkFile;

	/**
	 * Percentage from 0 to 100, written by the download thread and read by mHandler. It stays 0
	 * when the server sends no content length.
	 */
	private int progress;
	// 是否取消下载
	private volatile boolean cancelUpdate = false;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * 检查软件更新
	 */
	public void checkUpdate() {
		// The reply is delivered to checkHandler. The version name sent is empty when the package
		// lookup failed.
		new NfHttpConsole(mContext, checkHandler).checkUpdateApk(getVersionName());
	}

	/**
	 * 获取当前软件版本号
	 */
	private String getVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			log.error("获取软件版本号失败", e);
			// An empty version name still lets the check request go out.
			return "";
		}
	}

	// 版本检查结果
	private Handler checkHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a map holding a "head" map. Each flag is read through
			// String.valueOf, so a Boolean true or the text "true" counts as true, and anything
			// else, including a missing value, counts as false.
			Map<String, Object> msgobj = (Map<String, Object>) msg.obj;
			Map<String, Object> head = (Map<String, Object>) msgobj.get("head");
			if (Boolean.valueOf(String.valueOf(head.get("operateFlag")))) {
				Map<String, Object> data = (Map<String, Object>) msgobj.get("data");
				if (Boolean.valueOf(String.valueOf(data.get("hasNewVersion")))) {
					log.info("发现新版本: " + data.get("versionNo"));
					// apkUrl must be set before the dialog is shown, because the download thread
					// reads it once the user confirms.
					apkUrl = (String) data.get("apkUrl");
					// 显示更新提示对话框
					showNoticeDialog();
				}
			}
		}
	};

	// 下载进度
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWNLOAD:
				// 设置进度条位置
				mProgress.setProgress(progress);
				break;
			// 下载完成
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 显示软件更新提示对话框
	 */
	private void showNoticeDialog() {
		final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_ok_cancel_view01);
		// 设置标题
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		title.setText(R.string.soft_update_title);
		// 设置内容
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
		message.setText(R.string.soft_update_info);
		// 取消按钮
		Button btnCancel = (Button) dialog.findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 更新按钮
		Button btnOk = (Button) dialog.findViewById(R.id.ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The notice closes before the download dialog opens, so the two never show
				// together.
				dialog.dismiss();
				// 显示下载对话框
				showDownloadDialog();
			}
		});
		dialog.show();
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		mDownloadDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		mDownloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDownloadDialog.setContentView(R.layout.dialog_ok_view);
		// 设置标题
		TextView text = (TextView) mDownloadDialog.findViewById(R.id.dialog_title);
		text.setText(R.string.soft_download);
		// 设置进度条
		mProgress = (ProgressBar) mDownloadDialog.findViewById(R.id.update_progress);
		// 取消按钮
		Button btnOk = (Button) mDownloadDialog.findViewById(R.id.ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDownloadDialog.dismiss();
				// 设置取消状态
				cancelUpdate = true;
			}
		});
		mDownloadDialog.show();
		// 下载文件
		new downloadApkThread().start();
	}

	/**
	 * 下载安装包线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// 文件大小
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				// 保存到应用的外部文件目录，不可用时保存到缓存目录
				File dir = mContext.getExternalFilesDir(null);
				if (dir == null) {
					dir = mContext.getCacheDir();
				}
				// The file name is the text after the last slash, so ".../files/app.apk" saves as
				// "app.apk". A URL with no slash gives lastIndexOf -1, and the whole URL becomes
				// the name.
				apkFile = new File(dir, apkUrl.substring(apkUrl.lastIndexOf("/") + 1));
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				// Copies 1 KB at a time until read reports end of stream or the user cancels.
				do {
					int numread = is.read(buf);
					if (numread <= 0) {
						break;
					}
					fos.write(buf, 0, numread);
					count += numread;
					// 计算进度条位置（服务器未给出文件大小时不计）
					if (length > 0) {
						// For example, 512 KB read of a 2048 KB file gives 0.25 × 100 = 25.
						progress = (int) (((float) count / length) * 100);
					}
					// 更新进度
					mHandler.sendEmptyMessage(DOWNLOAD);
				} while (!cancelUpdate);// 点击取消就停止下载
				fos.close();
				is.close();
				if (!cancelUpdate) {
					// 下载完成
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} catch (IOException e) {
				// After an I/O error nothing is installed, and the dialog is still dismissed
				// below.
				log.error("下载安装包失败", e);
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}
	}

	/**
	 * 打开安装界面
	 */
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A file URI with the APK MIME type makes the system open its package installer.
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
