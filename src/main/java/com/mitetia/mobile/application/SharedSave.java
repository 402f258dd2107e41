/*
 * Keeps a first-run flag in the private preferences file "first_pref". The flag reads true until
 * updateUserLoginCount writes false, and every later read returns false.
 */
package com.mitetia.mobile.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 是否用户第一次登陆业务类，基于SharedPreferences
 * 
 *
 */
public class SharedSave {

	public static final String SHAREDPREFERENCES_NAME = "first_pref";

	private Context context;

	private SharedPreferences preferences;
	
	public SharedSave(Context context){
		this.context = context;
		preferences = this.context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	/**
	 * 用户首次打开登陆成功存放
	 */
	public void updateUserLoginCount() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
	}
	public boolean getUserLoginCount() {
		return preferences.getBoolean("isFirstIn", true);
	}
	public String getValue(String key) {
		// Returns an empty string when the key has not been stored.
		return preferences.getString(key, "");
	}
}
