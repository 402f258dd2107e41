/*
 * Runs a background service that keeps the server session alive by posting to the keep-session
 * endpoint every 25 minutes while a user id is set, and only logs whether the server reported
 * success. Start, stop and lifecycle handling match the notice service: stopService reuses the
 * static context saved by startService, and hasStarted prevents duplicate timers until onDestroy
 * cancels the running one.
 */
package com.mitetia.mobile.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.mitetia.mobile.http.util.MyHttpClient;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.zqgs.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * session保持<br> <br>
 * 
 */
public class SessionService extends Service {

	public static final Logger log = Logger.getLogger(SessionService.class);

	private static Context createCtx;
	
	private boolean hasStarted = false;

	private Timer timer;

	
	/**
	 * 启动服务
	 * 
	 */
	public static void startService(Context ctx) {
		createCtx = ctx;
		createCtx.startService(new Intent(createCtx, SessionService.class));// 启动服务
	}

	/**
	 * 停止服务
	 * 
	 */
	public static void stopService() {
		if (log.isDebugEnabled()) {
			log.debug("==SessionService stop====");
		}
		
		createCtx.stopService(new Intent(createCtx, SessionService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (log.isDebugEnabled()) {
			log.debug("SessionService onDestroy");
		}

		if (hasStarted) {
			timer.cancel();
			hasStarted = false;
		}
		
	}

	@Override
	public void onStart(Intent intent, int startid) {
		if (log.isDebugEnabled()) {
			log.debug("SessionService onStart");
		}

		if (!hasStarted) {
			TimerTask task = new TimerTask() {

				@Override
				public void run() {

					// Ticks do nothing until a user id is present.
					if (UserDetails.userId != null) {
						
						try {
							MyHttpClient httpClient = new MyHttpClient();
							
							Map<String, Object> param = new HashMap<String, Object>();
							
							// The empty parameter map is sent as the JSON body "{}".
							httpClient.post(getString(R.string.nf_server_addr) + "/appserver/system/keepSession.do", new ObjectMapper().writeValueAsString(param));
							
							String responseContent = httpClient.getResponseContent();
							
							Map<String, Object> ret = new ObjectMapper().readValue(responseContent, Map.class);
							
							// A false or missing operateFlag is only logged as a timeout; the
							// service neither stops nor retries sooner.
							if (Boolean.valueOf(String.valueOf(((Map) ret.get("head")).get("operateFlag")))) {
								if (log.isDebugEnabled()) {
									log.debug("session保持成功！");
								}
							} else {
								if (log.isDebugEnabled()) {
									log.debug("session已超时！");
								}
								
							}
						
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			};
			timer = new Timer();
			// 25 × 60 × 1000 = 1,500,000 ms, used for both the first delay and the interval.
			timer.schedule(task, 25 * 60 * 1000, 25 * 60 * 1000);
			hasStarted = true;
		}

	}

}
