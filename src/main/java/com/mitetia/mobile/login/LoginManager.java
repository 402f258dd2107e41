/*
 * Runs the login request off the caller's screen: it shows a progress dialog and hands a result
 * Handler and the dialog to YyptHttpConsole.denglu. When the reply's flag is "ok", the returned
 * userDetail map, with the sent password added, is loaded into UserDetails, saved by LoginSave,
 * NoticeService and SessionService are started, and the user-centre page opens. Otherwise the
 * dialog is dismissed and a toast shows the server message or a network error. ctx must be an
 * Activity, because the success path casts it.
 */
package com.mitetia.mobile.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mitetia.mobile.constants.Animation;
import com.mitetia.mobile.http.YyptHttpConsole;
import com.mitetia.mobile.service.NoticeService;
import com.mitetia.mobile.service.SessionService;
import com.mitetia.mobile.util.ProgressDialogShow;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.webview.WebViewActivity;

import java.util.Map;

import org.apache.log4j.Logger;

public class LoginManager {
	static Handler handlerHttp04;
	static Map<String, Object> userData;
	public static final Logger log = Logger.getLogger(LoginManager.class);

	/**
	 * 登陆
	 * 
	 * @param userId
	 * @param pwd
	 */
	public static void login(final Context ctx , final String userId,final String pwd) {
		final Dialog progressDialog = ProgressDialogShow.createLoadingDialog(ctx, "登录中，请稍候...");
		
		progressDialog.show();
		// 局部变量：请求结束后不再留住界面
		Handler handlerHttp03 = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				final Map<String, Object> msgobj = (Map<String, Object>) msg.obj;
				String flag = (String) msgobj.get("flag");
				// A reply without a flag is treated as a network failure instead of a login
				// refusal.
				if (flag != null) {
					if ("ok".equals(flag)) {
						Map<String, Object> userDetal = (Map<String, Object>) msgobj.get("userDetail");
						try {
							// Storing the sent hash in UserDetails lets JavaScriptObject.login
							// reuse it later when script passes an empty password.
							userDetal.put("password",pwd );
							UserDetails.setValues(userDetal);
							LoginSave saveManager=new LoginSave(ctx);
							
							saveManager.updateLoginUser(userDetal);
							NoticeService.startService(ctx);
							SessionService.startService(ctx);
							
							 
						} catch (Exception e) {
							// Any failure while loading or saving the user returns before
							// navigation, so the user-centre page opens only after everything has
							// been stored and both services have been started.
							e.printStackTrace();
							Toast.makeText(ctx, "登录失败!", Toast.LENGTH_SHORT).show();
							return;
						} 
						//跳转用户中心
						Intent it = new Intent();
						it.setClass(ctx, WebViewActivity.class);
						it.putExtra("url", "file:///android_asset/user/userCenter.html");
						ctx.startActivity(it);
						Animation.startAnimation((Activity) ctx,Animation.TORIGHT);
						Toast.makeText(ctx, "登录成功！", Toast.LENGTH_SHORT).show();
					} else {
						progressDialog.dismiss();
						// String.valueOf shows the text "null" when the reply has no msg entry.
						Toast.makeText(ctx, String.valueOf(msgobj.get("msg")), Toast.LENGTH_SHORT).show();
					}
				}else{
					progressDialog.dismiss();
					// 返回信息中没有标识 发送网络错误信息
					Toast.makeText(ctx, "网络服务问题", Toast.LENGTH_SHORT).show();
				}
			}
		};
		YyptHttpConsole yyptHttpConsole = new YyptHttpConsole(ctx, handlerHttp03 , progressDialog);
		yyptHttpConsole.denglu(userId, pwd);
	} 
}
