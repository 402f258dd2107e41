/*
 * Reports through an int whether the device has a connected default network.
 */
package com.mitetia.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检查网络
 */
public class CheckNetwork {
	private Context context;

	public CheckNetwork(Context context) {
		this.context = context;
	}

	/**
	 * @return 0:无可用网络，1:网络已连接
	 */
	public int checkNetWork() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which gives 0 as
		// well.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return 1;
	}
}
