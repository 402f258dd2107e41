/*
 * Base for request consoles. A subclass calls post(url, param) with its own Handler. The
 * parameters are serialized to JSON with Jackson and sent by MyHttpClient on a new thread. The
 * JSON reply is read into a Map and handed back on the handler's thread as Message.obj, or a toast
 * is shown when there is no result. An optional dialog is shown before the request and dismissed
 * when the request ends.
 */
package com.mitetia.mobile.http.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Map;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * HTTP请求控制台基类<br>
 * 以JSON提交参数，返回的JSON转为Map交给handler（Message.obj）
 */
public abstract class AbstractHttpConsole {

	public static final Logger log = Logger.getLogger(AbstractHttpConsole.class);

	protected Context context;

	protected Handler handler;

	protected Dialog progressDialog;

	/**
	 * 超时时间（毫秒）
	 */
	protected int timeout = 10000;

	public AbstractHttpConsole(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public AbstractHttpConsole(Context context, Handler handler, Dialog dialog) {
		this(context, handler);
		this.progressDialog = dialog;
	}

	/**
	 * 后台提交请求，结果在主线程交给handler；网络或数据异常时提示"网络服务问题"
	 */
	protected void post(final String url, final Map<String, Object> param) {
		// The dialog is shown only when it is not already showing, so overlapping posts do not
		// show it twice.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// Stays null on any failure: connection or timeout errors, an error status
				// (HttpURLConnection.getInputStream throws for those), or a reply that is not a
				// JSON object.
				Map<String, Object> ret = null;
				try {
					MyHttpClient httpClient = new MyHttpClient(timeout);
					httpClient.post(url, new ObjectMapper().writeValueAsString(param));
					ret = new ObjectMapper().readValue(httpClient.getResponseContent(), Map.class);
				} catch (Exception e) {
					log.error("请求失败：" + url, e);
				}
				final Map<String, Object> result = ret;
				// Runs on the handler's thread, which lets the dialog and toast be touched safely.
				// The dialog is dismissed whether the request succeeded or failed.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						if (result == null) {
							Toast.makeText(context, "网络服务问题", Toast.LENGTH_SHORT).show();
						} else {
							// The message is sent to the same handler, so the subclass's
							// handleMessage receives the Map with what = 0. It is queued after
							// this runnable finishes.
							Message msg = handler.obtainMessage();
							msg.obj = result;
							handler.sendMessage(msg);
						}
					}
				});
			}
		}.start();
	}
}
