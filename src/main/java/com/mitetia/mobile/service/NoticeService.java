/*
 * Runs a background service that, once started, polls the server every minute for the newest
 * reminder while UserDetails holds a taxpayer record. It raises a system notification for each
 * reminder id it has not seen before. The static startService stores the context that stopService
 * later reuses, so startService must be called first. onDestroy cancels the timer, and the
 * hasStarted flag keeps repeated start requests from scheduling extra timers.
 */
package com.mitetia.mobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.mitetia.mobile.application.SysApplication;
import com.mitetia.mobile.http.util.MyHttpClient;
import com.mitetia.mobile.sheshui.SheShuiFuWuActivity;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.webview.WebViewActivity;
import com.mitetia.mobile.zqgs.R;

import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 通知服务<br> <br>
 * 
 */
public class NoticeService extends Service {

	public static final Logger log = Logger.getLogger(NoticeService.class);

	private static Context createCtx;
	
	private boolean hasStarted = false;

	private Timer timer;

	/**
	 * 通知序号
	 */
	public static Set<String> noticeIds = new HashSet<String>();
	
	/**
	 * 启动服务
	 * 
	 */
	public static void startService(Context ctx) {
		createCtx = ctx;
		createCtx.startService(new Intent(createCtx, NoticeService.class));
	}

	/**
	 * 停止服务
	 * 
	 */
	public static void stopService() {
		if (log.isDebugEnabled()) {
			log.debug("==NoticeService stop====");
		}
		
		createCtx.stopService(new Intent(createCtx, NoticeService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (log.isDebugEnabled()) {
			log.debug("NoticeService onDestroy");
		}
		if (hasStarted) {
			timer.cancel();
			hasStarted = false;
		}
	}

	@Override
	public void onStart(Intent intent, int startid) {
		if (log.isDebugEnabled()) {
			log.debug("NoticeService onStart");
		}

		if (!hasStarted) {
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					
					// While no taxpayer record is set, each tick does nothing.
					if (UserDetails.nsrVo != null) {
						
						try {
							MyHttpClient httpClient = new MyHttpClient();
							httpClient.post(getString(R.string.nf_server_addr) + "/appserver/txfw/getMyNewTxfw.do", null);
							String responseContent = httpClient.getResponseContent();
							Map<String, Object> ret = new ObjectMapper().readValue(responseContent, Map.class);
							
							// operateFlag is turned into text and then parsed, so Boolean true or
							// the string "true" in any case passes, while a missing flag becomes
							// "null" and fails.
							if (Boolean.valueOf(String.valueOf(((Map) ret.get("head")).get("operateFlag")))) {
								
								Map<String, Object> data = (Map<String, Object>) ret.get("data");
								
								String txid = (String) data.get("txid");
								String bt = (String) data.get("bt");
								String zw = (String) data.get("zw");
								
								if (txid != null && bt != null && zw != null) {
									// The id is added before notifying, so the same reminder
									// returned by later polls is shown only once.
									if (noticeIds.contains(txid)) {
										// do nothing
									} else {
										noticeIds.add(txid);
										
										checkServerNotice(bt, zw, txid);
									}
									
								}
								
							}
							
							
						
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}

				}

			};
			timer = new Timer();
			// The first run comes after 60,000 ms and repeats every 60,000 ms on the timer's own
			// thread.
			timer.schedule(task, 60 * 1000, 60 * 1000);
			hasStarted = true;
		}
	}

	/**
	 * 检查平台通知
	 * 
	 */
	public void checkServerNotice(String title, String content, String txid) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  

		Intent intent=new Intent();
		intent.setClass(getApplicationContext(), WebViewActivity.class);
		intent.putExtra("url", "file:///android_asset/bsfw/bstx.html?txid=" + txid);
		// Records the tax service screen as the current bottom menu activity before the
		// notification is built.
		SysApplication.currentBottomActivityName = SheShuiFuWuActivity.class.getName();
		// Using the id's hash as the request code with FLAG_UPDATE_CURRENT means reminders with
		// different hashes get separate pending intents, each carrying its own url.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), txid.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification();
		notification.icon = R.drawable.application_logo;
		notification.tickerText = getString(R.string.app_name) + "有新的消息!";
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notification.setLatestEventInfo(getApplicationContext(), title, content, pendingIntent);
		
		// The notification id is random in 0 to 999, so a new reminder normally appears alongside
		// earlier ones instead of replacing them.
		notificationManager.notify(new Random().nextInt(1000), notification);
	}

}
