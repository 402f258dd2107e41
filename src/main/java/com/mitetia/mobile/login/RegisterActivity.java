/*
 * Registration screen that reads account name, phone, email and password and validates them in a
 * fixed order. It submits a map holding the MD5 hex of the password through
 * YyptHttpConsole.zhuChe. On a reply flagged "ok", it logs the user in through LoginManager with
 * the same account name and hashed password; otherwise it shows the server's message. onResume
 * sends the user to HomeActivity whenever UserDetails.userId is non-null. A separate button opens
 * the bundled login page in WebViewActivity. The userID and password fields carry the values from
 * the click to the reply handler that runs later.
 */
package com.mitetia.mobile.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mitetia.mobile.application.BaseActivity;
import com.mitetia.mobile.application.SysApplication;
import com.mitetia.mobile.constants.Animation;
import com.mitetia.mobile.home.HomeActivity;
import com.mitetia.mobile.http.YyptHttpConsole;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.webview.WebViewActivity;
import com.mitetia.mobile.zqgs.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * @ClassName RegisterActivity.java
 * 
 * 
 * 用于注册
 */
public class RegisterActivity extends BaseActivity {
	
	// log4j日志
	public static final Logger log = Logger.getLogger(RegisterActivity.class);
	// 注册信息
	Handler handlerHttp01;
	/**
	 * Assigned a new Handler on every submit that passes validation.
	 */
	Handler handlerHttp02;
	// 返回页面
	private ImageView imageback;
	// 用户id
	private EditText userIDInfo;
	// 手机号
	private EditText userPhone;
	// 邮件地址
	private EditText userEmail;
	// 密码
	private EditText passwordInfo;
	// 注册onclick imageview
	private ImageView top13_imageview;
	// 登录onCLick imageview
	private ImageView top14_imageview01;
	// 用户
	private String userID;
	// 邮件
	private String email;
	// 密码
	private String password;

	@Override
	protected Context getThisActivityContext() {
		return this;
	}

	@Override
	protected String getThisActivityLayoutName() {
		return "register_activity";
	}

	/**
	 * 已登录时跳转到首页
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first display after init, so an already-logged-in
		// user never stays on this screen.
		if (UserDetails.userId != null) {
			startActivity(new Intent(this, HomeActivity.class));
		}
	}

	@Override
	protected void init() {
		imageback = (ImageView) findViewById(R.id.imageback);
		userIDInfo = (EditText) findViewById(R.id.userIDInfo);
		userPhone = (EditText) findViewById(R.id.userPhone);
		userEmail = (EditText) findViewById(R.id.userEmail);
		passwordInfo = (EditText) findViewById(R.id.passwordInfo);
		top13_imageview = (ImageView) findViewById(R.id.top13_imageview);
		top14_imageview01 = (ImageView) findViewById(R.id.top14_imageview01);
		setListener();
	}

	/**
	 * 功能描述： 触发事件
	 */
	private void setListener() {

		// 返回按钮 imageback的触发事件
		imageback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SysApplication.getInstance().back();
			}
		});

		// 注册按钮 top13_imageview.的触发事件
		top13_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored in fields rather than locals because the reply handler created below
				// reads userID and password after this method returns.
				userID = userIDInfo.getText().toString();
				String passwordTemp = passwordInfo.getText().toString();
				email = userEmail.getText().toString();
				// Only the hash is kept in the field; passwordTemp holds the plain text for the
				// empty check.
				password = md5(passwordTemp);
				Map<String, Object> usermap = new HashMap<String, Object>();
				usermap.put("loginName", userID);
				usermap.put("userDzyj", email);
				usermap.put("password", password);
				usermap.put("userLxdh", userPhone.getText().toString());
				try {
					// Runs before validation, so UserDetails receives the values even when a check
					// below rejects them; exceptions are printed and ignored.
					UserDetails.setValues(usermap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// All empty checks come before the format checks, and each failure toasts and
				// returns, so only one message appears. For example, phone "123" passes the empty
				// checks but fails matchPhone.
				if("".equals(userID)){
					Toast.makeText(RegisterActivity.this, "账号不能为空!", Toast.LENGTH_SHORT).show();
					return;
				}else if ("".equals(userPhone.getText().toString())) {
					Toast.makeText(RegisterActivity.this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
					return;
				} else if ("".equals(email)) {
					Toast.makeText(RegisterActivity.this, "邮箱地址不能为空!", Toast.LENGTH_SHORT).show();
					return;
				} else if ("".equals(passwordTemp)) {
					Toast.makeText(RegisterActivity.this, "密码不能为空!", Toast.LENGTH_SHORT).show();
					return;
				} else if (!matchPhone(userPhone.getText().toString())) {
					Toast.makeText(RegisterActivity.this, "手机号码不正确!", Toast.LENGTH_SHORT).show();
					return;
				} else if (!matchEmail(email)) {
					Toast.makeText(RegisterActivity.this, "邮箱地址不正确!", Toast.LENGTH_SHORT).show();
					return;
				} else {

					handlerHttp02 = new Handler() {
						public void handleMessage(Message msg) {
							@SuppressWarnings("unchecked")
							Map<String, Object> msgobj = (Map<String, Object>) msg.obj;
							if (msgobj != null) {
								if (msgobj.get("flag") != null) {
									if (msgobj.get("flag").equals("ok")) {
										Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
										// The login uses the MD5 hex from the field, not the typed
										// plain text.
										LoginManager.login(RegisterActivity.this, userID, password);
									} else {
										Toast.makeText(RegisterActivity.this, String.valueOf(msgobj.get("msg")),Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								Toast.makeText(RegisterActivity.this, "网络服务问题",Toast.LENGTH_SHORT).show();
							}
						}
					};
					// handleMessage above reads msg.obj as the reply map for this request.
					new YyptHttpConsole(RegisterActivity.this, handlerHttp02).zhuChe(usermap);
				}
			}
		});

		// 登录 top14_imageview01 的触发事件
		top14_imageview01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent();
            	it.setClass(getApplicationContext(), WebViewActivity.class);
    		    it.putExtra("url", "file:///android_asset/user/login.html");
    		    startActivity(it);
				// The cast holds because getThisActivityContext returns this activity.
				Animation.startAnimation((Activity) getThisActivityContext(), null);

			}
		});

	}

    /**
     * 密码加密MD5
     * @param input
     * @return
     */
    private static String md5(String input) {
        byte[] hash;
        try {
            // The digest is always 16 bytes, whatever the input length.
            hash = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        //Converts message digest value in base 16 (hex)
        StringBuilder sb = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads bytes below 0x10, so 0x0A becomes "0a" rather than "a", keeping the result at
            // exactly 32 hex characters.
            if ((b & 0xff) < 0x10) sb.append("0");
            sb.append(Integer.toHexString(b & 0xff));
        }
        return sb.toString();
    }
	/**
	 * 匹配手机号码
	 * @param phone
	 * @return
	 */
	private static boolean matchPhone(String phone) {
		// Accepts exactly 11 digits: a leading 1, then 3, 5, 7 or 8, then nine more digits. A
		// number starting "16" or one only 10 digits long fails. The pattern is compiled anew on
		// each call.
		String strPattern = "(^1[3578][0-9]\\d{8}$)";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(phone);
		return m.matches();
	}
	/**
	 * 匹配邮件
	 * @param email
	 * @return
	 */
	private boolean matchEmail(String email) {
		// Requires a local part of letters, digits, underscore, dot or hyphen, then "@", then one
		// or more labels each followed by a dot. The final part is made of 2 to 4 alphanumerics
		// repeated one or more times, so any alphanumeric run of two or more characters passes. A
		// value with no dot after "@" fails.
		String strPattern = "(^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$)";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(email);
		return m.matches();
	}
}
