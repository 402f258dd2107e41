/*
 * Native login screen: init looks up the views and attaches click handlers. The login button
 * checks both fields and passes the account and the md5 of the password to LoginManager.login,
 * which handles the result asynchronously. Other buttons open RegisterActivity and
 * PasswordActivity, or go back through SysApplication. onResume sends the user on to HomeActivity
 * whenever UserDetails.userId is set. The static md5 helper is also used by JavaScriptObject, so
 * native and script logins send the same digest.
 */
package com.mitetia.mobile.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mitetia.mobile.application.BaseActivity;
import com.mitetia.mobile.application.SysApplication;
import com.mitetia.mobile.constants.Animation;
import com.mitetia.mobile.constants.Constant;
import com.mitetia.mobile.home.HomeActivity;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.zqgs.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * 登陆模块
 *
 */

public class LoginActivity extends BaseActivity {
	private ImageView imageback;
	private EditText userIDInfo; // 用户名
	private EditText passwordInfo;// 用户密码

	private ImageView top08_imageview;
	private ImageView top09_imageview01;
	private ImageView top09_imageview02;

	public static final Logger log = Logger.getLogger(LoginActivity.class);
	
	String user_id;
	String user_password;
	
	
	@Override
	protected Context getThisActivityContext() {
		return this;
	}

	@Override
	protected String getThisActivityLayoutName() {
		return "login_activity";
	}

	/**
	 * 添加常量参数并初始化控件
	 */
	protected void init() {
		Constant.init();
		imageback = (ImageView) this.findViewById(R.id.imageback);
		userIDInfo = (EditText) this.findViewById(R.id.userIDInfo);
		passwordInfo = (EditText) this.findViewById(R.id.passwordInfo);
		top08_imageview = (ImageView) this.findViewById(R.id.top08_imageview);

		top09_imageview01 = (ImageView) this.findViewById(R.id.top09_imageview01);
		top09_imageview02 = (ImageView) this.findViewById(R.id.top09_imageview02);
		
		
		// 设置点击监听事件
		setListener();
	}
	
	
	/**
	 * This check runs on each resume, so returning here while a userId is held starts HomeActivity
	 * again; the activity itself is not finished here.
	 */
	@Override
	public void onResume() {
		if (log.isDebugEnabled())
			log.debug("LoginActivity onResume");
		super.onResume();
		if(UserDetails.userId != null){
			this.startActivity(new Intent(LoginActivity.this,HomeActivity.class)); 
		}
	}
	
	/**
	 * 监听事件
	 */
	private void setListener() {
		
		imageback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SysApplication.getInstance().back();
			}
		});
		
		// 点击登陆按钮监听事件
		top08_imageview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取用户账号
				user_id = userIDInfo.getText().toString();
				// 获取用户账号密码
				user_password = passwordInfo.getText().toString();
				// Only the first failing check shows a toast: an empty account is reported before
				// an empty password.
				if ("".equals(user_id)) {
					Toast.makeText(LoginActivity.this, "账号不能为空!", Toast.LENGTH_SHORT).show();
				} else if ("".equals(user_password)) {
					Toast.makeText(LoginActivity.this, "密码不能为空!", Toast.LENGTH_SHORT).show();
				} else {
						// Hashing here means LoginManager, and UserDetails after a successful
						// login, only ever see the 32-character hex digest.
						LoginManager.login(LoginActivity.this, user_id, md5(user_password));
				}
			}
		});
		
		
		// 立即注册
		top09_imageview01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoginActivity.this.startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				Animation.startAnimation((Activity) getThisActivityContext(), null);
			}
		});

		// 忘记密码
		top09_imageview02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoginActivity.this.startActivity(new Intent(LoginActivity.this, PasswordActivity.class));
				Animation.startAnimation((Activity) getThisActivityContext(), null);
			}
		});
	}

	/**
	 * 密码加密算法，采用MD5加密
	 * 
	 * @param string
	 * @return String
	 */
	public static String md5(String string) {
		// Takes the UTF-8 bytes, computes the 16-byte MD5 digest, and writes each byte as two
		// lowercase hex digits, so the result is always 32 characters. For example, byte 0x0A
		// gives 10, which is below 0x10, so "0" is added before "a" to make "0a"; byte -1 masks to
		// 255, giving "ff". Both checked exceptions become RuntimeException, because Java
		// platforms are required to provide MD5 and UTF-8.
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	private static boolean matchPhone(String phone) {
		// matches() must cover the whole input, so "13812345678" passes, while a 10-digit string
		// or one with extra characters fails.
		Pattern pattern = Pattern.compile("(^1[3|5|8][0-9]\\d{8}$)");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}
}
