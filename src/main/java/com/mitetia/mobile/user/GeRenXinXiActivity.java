/*
 * Shows the logged-in user's login name, phone and email from the static UserDetails fields, lets
 * the user edit phone and email, and saves them through YyptHttpConsole. init fills the views and
 * then wires the back and save buttons. The save click validates the input, then passes a freshly
 * built handlerHttp01 to modifyUser. When that handler gets a map flagged "ok", it copies the
 * returned phone and email back into UserDetails and opens UserCenterActivity.
 */
package com.mitetia.mobile.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.mobile.application.BaseActivity;
import com.mitetia.mobile.application.SysApplication;
import com.mitetia.mobile.http.YyptHttpConsole;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.zqgs.R;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.json.JSONException;

/**
 * 
 * 用户个人信息类<br> <br>
 * 
 */
public class GeRenXinXiActivity extends BaseActivity {

	public static final Logger log = Logger.getLogger(GeRenXinXiActivity.class);

	private String user_id;
	private TextView userId;
	private EditText user_phone;// 手机号码
	private EditText mailInfo;// 邮箱地址
	private String telePhone;// 手机号码
	private String email;// 邮箱地址
	Intent it;
	private String userName;
	private String sex;
	Handler handlerHttp01;
	Handler handlerHttp02;

	private ImageView imageback;
	private ImageView imagesave;

	public static Bitmap bitmap;
	private EditText nameInfo;// 姓名

	@Override
	protected Context getThisActivityContext() {
		return this;
	}

	@Override
	protected String getThisActivityLayoutName() {
		return "gerenxinxi_activity";
	}

	@Override
	protected void init() {
		// 底部菜单
		this.initBottom();

		// The image views must be looked up before setListener runs, because the listeners are
		// attached to these fields.
		imageback = (ImageView) findViewById(R.id.imageback);
		imagesave = (ImageView) findViewById(R.id.imagesave);

		userId = (TextView) findViewById(R.id.userId);
		user_phone = (EditText) findViewById(R.id.user_phone);
		mailInfo = (EditText) findViewById(R.id.mailInfo);

		userId.setText(UserDetails.loginName);
		user_phone.setText(UserDetails.userLxdh);
		mailInfo.setText(UserDetails.userDzyj);

		setListener();

	}

	private void setListener() {

		it = new Intent();

		imageback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SysApplication.getInstance().back();
			}
		});

		imagesave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				telePhone = user_phone.getText().toString();
				email = mailInfo.getText().toString();
				user_id = UserDetails.userId;

				// Checks run in this order and only the first failure is shown, so empty fields
				// are reported before the regex checks. The account id comes from UserDetails, not
				// from the screen.
				if ("".equals(user_id)) {
					Toast.makeText(GeRenXinXiActivity.this, "账号不能为空!", Toast.LENGTH_SHORT).show();
				} else if ("".equals(telePhone)) {
					Toast.makeText(GeRenXinXiActivity.this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
				} else if ("".equals(email)) {
					Toast.makeText(GeRenXinXiActivity.this, "邮箱地址不能为空!", Toast.LENGTH_SHORT).show();
				} else if (!matchPhone(telePhone)) {
					Toast.makeText(GeRenXinXiActivity.this, "手机号码不正确!", Toast.LENGTH_SHORT).show();
				} else if (!matchEmail(email)) {
					Toast.makeText(GeRenXinXiActivity.this, "邮箱地址不正确!", Toast.LENGTH_SHORT).show();
				} else {

					// A new handler is built on each valid save. Because it is created on the UI
					// thread, handleMessage runs there and can start activities and show toasts.
					handlerHttp01 = new Handler() {

						@Override
						public void handleMessage(Message msg) {
							Map<String, Object> msgobj = (Map<String, Object>) msg.obj;
							// A null msg.obj is ignored silently. Any other flag shows the
							// server's "msg" entry, which String.valueOf turns into "null" if it
							// is absent.
							if (msgobj != null && "ok".equals(msgobj.get("flag"))) {

								Map<String, Object> data = (Map<String, Object>) msgobj.get("data");
								UserDetails.userLxdh = (String) data.get("userLxdh");
								UserDetails.userDzyj = (String) data.get("userDzyj");
								
								// 跳转至个人中心页面
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(), UserCenterActivity.class);
								startActivity(intent);

								Toast.makeText(GeRenXinXiActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
							} else if (msgobj != null) {
								Toast.makeText(GeRenXinXiActivity.this, String.valueOf(msgobj.get("msg")), Toast.LENGTH_SHORT).show();
							}
						}
					};

					try {
						// 调用修改
						new YyptHttpConsole(GeRenXinXiActivity.this, handlerHttp01).modifyUser(user_id, telePhone, email, null, null, null);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});

	}

	private static boolean matchPhone(String phoneNum) {

		// Accepts exactly 11 digits: a 1, then 3, 5, 7 or 8, then nine more. For example,
		// "13812345678" passes, while "12812345678" and the 10-digit "1381234567" fail.
		Pattern pattern = Pattern.compile("(^1[3578][0-9]\\d{8}$)");

		Matcher matcher = pattern.matcher(phoneNum);

		return matcher.matches();

	}

	private boolean matchEmail(String email) {
		Pattern p = Pattern.compile("(^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$)");
		Matcher m = p.matcher(email);
		return m.matches();
	}

}
