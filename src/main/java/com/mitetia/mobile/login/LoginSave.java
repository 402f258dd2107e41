/*
 * Saves a user's login details in an app-private SharedPreferences file and reads single values
 * back by key. updateLoginUser copies nine fields from a caller's map, and update writes them all
 * in one synchronous commit.
 */
package com.mitetia.mobile.login;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoginSave {
	
	/**
	 * Static, so every instance opens the same preferences file.
	 */
	final public static String LOGINFILE_NAME = "login_pref";
	final public String LOGIN_NAME = "loginName";
	final public String PASSWORD = "password";
	final public String USERID = "userId";
	final public String USERNAME = "userName";
	final public String USERLXDH = "userLxdh";
	final public String USERDZYJ = "userDzyj";
	final public String BZ = "bz";
	final public String NSRSBH = "nsrsbh";
	final public String FRDB = "frdb";
	
	
	private SharedPreferences preferences;
	private Context context;
	
	public LoginSave(Context context){
	   this.context=context;
	   this.preferences=context.getSharedPreferences(LOGINFILE_NAME,Context.MODE_PRIVATE);
	}
	 
	
	
	private void update(Map<String,String> loginInfo){
		SharedPreferences.Editor editor=preferences.edit();
		
		Iterator<Map.Entry<String,String>> it = loginInfo.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String,String> entry=it.next();
			editor.putString(entry.getKey(), entry.getValue());
		}
		// commit writes to storage before returning, blocking the calling thread.
		editor.commit();
	}

	public String getValue(String key){
		// A key that was never stored yields an empty string, not null.
		return preferences.getString(key, "");
	}

    public void updateLoginUser(Map<String,Object> userDetal){
    	Map<String,String> userDetalnew = new HashMap<String,String>();
		// Any non-String value here throws ClassCastException before anything is written, and an
		// absent key is stored as null.
		userDetalnew.put(USERID, (String) userDetal.get(USERID));
		userDetalnew.put(LOGIN_NAME, (String) userDetal.get(LOGIN_NAME));
		userDetalnew.put(PASSWORD, (String) userDetal.get(PASSWORD));
		userDetalnew.put(USERNAME, (String) userDetal.get(USERNAME));
		userDetalnew.put(USERLXDH, (String) userDetal.get(USERLXDH));
		userDetalnew.put(USERDZYJ, (String) userDetal.get(USERDZYJ));
		userDetalnew.put(BZ, (String) userDetal.get(BZ));
		userDetalnew.put(NSRSBH, (String) userDetal.get(NSRSBH));
		userDetalnew.put(FRDB, (String) userDetal.get(FRDB));
		this.update(userDetalnew);
	}
	
	
	
	
}
