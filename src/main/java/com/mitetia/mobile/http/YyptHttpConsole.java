/*
 * Sends account requests (register, password reset, login, profile update) to the appointment
 * service. Each method fills a parameter map, sets the inherited timeout and, for most calls, a
 * loading dialog, then posts to the service address plus a fixed path. The service address is read
 * once per construction into a static config object.
 */
package com.mitetia.mobile.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.mitetia.mobile.http.util.AbstractHttpConsole;
import com.mitetia.mobile.javascript.JavaScriptObject;
import com.mitetia.mobile.util.ProgressDialogShow;
import com.mitetia.mobile.vo.AuxConfigureVo;
import com.mitetia.mobile.zqgs.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 预约服务平台
 */
public class YyptHttpConsole extends AbstractHttpConsole {

	/**
	 * Static, so it is shared by all instances; each constructor replaces it, and every instance
	 * then uses the config read by the most recent constructor.
	 */
	private static AuxConfigureVo siteVo;

	public YyptHttpConsole(Context context, Handler handler) {
		super(context, handler);
		siteVo = new JavaScriptObject(context, handler, null).getXML();
	}
	
	public YyptHttpConsole(Context context, Handler handler, Dialog dialog) {
		super(context, handler,dialog);
		siteVo = new JavaScriptObject(context, handler, null).getXML();
	}
	
	/**
	 * 注册
	 */
	public void zhuChe(Map<String, Object> param) {
		progressDialog = ProgressDialogShow.createLoadingDialog(context, "注册中，请稍候...");
		// Puts siteEncode into the caller's own map, so the caller's map is changed; this call has
		// a shorter timeout of 6000 ms.
		param.put("siteEncode", context.getString(R.string.site_encode));
		timeout = 6000;
		String url = siteVo.getYyServicAddr() + "/appserver/new/main/register.mvc";
		post(url, param);
	}
	/**
	 * 忘记密码重置
	 */
	public void resetUser(Map<String, Object> param) {
		progressDialog = ProgressDialogShow.createLoadingDialog(context, "信息提交中...");
		param.put("siteEncode", context.getString(R.string.site_encode));
		timeout = 15000;
		String url = siteVo.getYyServicAddr() + "/appserver/new/main/resetpassword.mvc";
		post(url, param);
	}

	/**
	 * 登录
	 * @param sjhm
	 * @param password
	 */
	public void denglu(String sjhm, String password) {
		// Builds a fresh map and assigns no loading dialog here, unlike the register and reset
		// calls; the timeout is 15000 ms.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("loginName", sjhm);
		param.put("password", password);
		param.put("siteEncode", context.getString(R.string.site_encode));
		timeout = 15000;
		String url = siteVo.getYyServicAddr() + "/appserver/new/main/login.mvc";
		post(url, param);
	}
	/**
	 * 修改用户信息
	 * @param userId
	 * @param telePhone
	 * @param email
	 * @param userPassword
	 * @param userName
	 * @param sex
	 * @throws JSONException
	 */
	public void modifyUser(String userId, String telePhone, String email,
			String userPassword, String userName, String sex)throws JSONException {
		progressDialog = ProgressDialogShow.createLoadingDialog(context,"保存中，请稍候...");
		Map<String, Object> param = new HashMap<String, Object>();
		// Sends telePhone as userLxdh and email as userDzyj, without siteEncode. timeout is not
		// assigned, so it keeps whatever value the inherited field already holds.
		param.put("userId", userId);
		param.put("userLxdh", telePhone);
		param.put("userDzyj", email);
		String url = siteVo.getYyServicAddr() + "/appserver/new/main/updateUser.mvc";
		post(url, param);

	}
}
