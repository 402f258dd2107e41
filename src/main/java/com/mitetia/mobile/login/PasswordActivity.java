/*
 * Forgot-password screen: the save button reads account, phone and email, and loads them into
 * UserDetails before checking that each is non-empty. If all three are present, they are sent
 * through YyptHttpConsole.resetUser with a new result Handler. An "ok" reply shows the server
 * message and opens PasswordResetAcivity with the three values in a Bundle. Other replies show the
 * message, and a null reply shows a network error.
 */
package com.mitetia.mobile.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mitetia.mobile.application.BaseActivity;
import com.mitetia.mobile.application.SysApplication;
import com.mitetia.mobile.http.YyptHttpConsole;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.zqgs.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码界面
 *
 */
public class PasswordActivity extends BaseActivity {
	private ImageView imageback;
	private EditText userIDInfo; // 用户名
	private EditText userPhone,userEmail;// 手机号、邮箱

	private ImageView top08_imageview; // 保存按钮

	String user_id;// 用户名
	Handler handlerHttp;
	protected Handler handlerHttp02;

	@Override
	protected Context getThisActivityContext() {
		return this;
	}

	@Override
	protected String getThisActivityLayoutName() {
		return "password_activity";
	}

	/**
	 * 添加常量参数并初始化控件
	 */
	protected void init() {
		imageback = (ImageView) this.findViewById(R.id.imageback);
		userIDInfo = (EditText) this.findViewById(R.id.userIDInfo);
		userPhone = (EditText) this.findViewById(R.id.userPhone);
		userEmail = (EditText) this.findViewById(R.id.userEmail);

		top08_imageview = (ImageView) this.findViewById(R.id.top08_imageview);
		// 设置点击监听事件
		setListener();
	}

	/**
	 * 添加监听事件
	 */
	private void setListener() {
		imageback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SysApplication.getInstance().back();
			}
		});
		top08_imageview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取用户输入的ID值
				final String  userID = userIDInfo.getText().toString(); // 用户账号
				final String  email = userEmail.getText().toString(); // 用户邮箱
				final String  phone = userPhone.getText().toString(); // 用户手机号
				// The same map is both loaded into UserDetails and sent as the request body, so
				// the keys must suit both uses.
				Map<String,Object> usermap = new HashMap<String,Object>();
				usermap.put("loginName", userID);
				usermap.put("userDzyj", email);
				usermap.put("userLxdh", phone);
				//保存用户数据
				try {
					// UserDetails is updated before the checks below, so values from a rejected
					// attempt are still written; a setValues failure is only printed and the
					// request still goes out.
					UserDetails.setValues(usermap);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				// 判断ID是否为空
				if ("".equals(userID)) {
					Toast.makeText(PasswordActivity.this, "账号不能为空!", Toast.LENGTH_SHORT)
							.show();
				} else if ("".equals(phone)) {
					Toast.makeText(PasswordActivity.this, "手机号不能为空!", Toast.LENGTH_SHORT)
							.show();
				} else if ("".equals(email)) {
					Toast.makeText(PasswordActivity.this, "邮箱地址不能为空!", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 新建Http请求联接
					handlerHttp02 = new Handler() {
						public void handleMessage(Message msg) {
							@SuppressWarnings("unchecked")
							Map<String, Object> msgobj = (Map<String, Object>) msg.obj;// 接收返回值
							// A non-null reply without a flag falls through silently, and only a
							// null reply shows the network message.
							if (msgobj != null) {
								// 数据返回不为空 获取返回的标识信息
								if (msgobj.get("flag") != null) {
									if (msgobj.get("flag").equals("ok")) {
										// 用户名和邮箱提交成功 跳转到忘记密码操作页面
										Toast.makeText(PasswordActivity.this,
												String.valueOf(msgobj.get("msg")), Toast.LENGTH_SHORT)
												.show();
										
										// 传递用户名和邮箱地址
										Intent intent = new Intent(PasswordActivity.this,PasswordResetAcivity.class);
										Bundle data = new Bundle();
										// The values captured at click time are passed on, so the
										// reset screen gets exactly what was submitted, even if
										// the fields are edited afterwards.
										data.putString("loginName",userID);
										data.putString("userDzyj", email);
										data.putString("userLxdh", phone);
										
										//显示重置密码页面
										intent.putExtras(data);
										// Started for a result with request code 0, so this
										// activity stays beneath the reset screen.
										PasswordActivity.this.startActivityForResult(intent,0);
									} else {
										// 提交失败 提示返回信息
										Toast.makeText(PasswordActivity.this,
												String.valueOf(msgobj.get("msg")), Toast.LENGTH_SHORT)
												.show();
									}
								}
							} else {
								// handler接收到的信息为空 发送网络错误信息
								Toast.makeText(PasswordActivity.this, "网络服务问题",
										Toast.LENGTH_SHORT).show();
							}
						}
					};
					YyptHttpConsole con = new YyptHttpConsole(PasswordActivity.this,
							handlerHttp02);
					con.resetUser(usermap);
				}
			}
		});
	}

}
