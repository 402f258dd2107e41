/*
 * User center screen that, through the base activity's init hook, builds the bottom menu and fills
 * its views from the static UserDetails fields. These are the login name, phone, email and, when
 * present, the avatar bitmap. A button opens the personal information screen, and the back key is
 * swallowed, so the user cannot leave this screen with it.
 */
package com.mitetia.mobile.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitetia.mobile.application.BaseActivity;
import com.mitetia.mobile.constants.Animation;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.zqgs.R;

/**
 * 用户中心类<br><br>
 */
public class UserCenterActivity extends BaseActivity {
	private String activityname = "UserCenterActivity";

	private TextView top02_textview01;
	private TextView top02_textview02;
	private TextView top02_textview03;
	
	private TextView user_phone;
	private TextView user_email;

	private ImageView top02_imageview04;
	private ImageButton top02_imagebutton;
	
	private Intent it;

	@Override
	protected Context getThisActivityContext() {
		return this;
	}

	@Override
	protected String getThisActivityLayoutName() {
		return "usercenter_activity";
	}

	@Override
	protected void init() {
		// 底部菜单
		this.initBottom();
		top02_textview01 = (TextView)findViewById(R.id.top02_textview01);
		top02_textview02 = (TextView)findViewById(R.id.top02_textview02);
		top02_textview02.setText(UserDetails.loginName);
		
		user_phone = (TextView)findViewById(R.id.user_phone);
		user_phone.setText(UserDetails.userLxdh);
		user_email = (TextView)findViewById(R.id.user_email);
		user_email.setText(UserDetails.userDzyj);
		
		top02_imageview04 = (ImageView)findViewById(R.id.top02_imageview04);
		// Without a bitmap, the layout's own background stays in place.
		if (UserDetails.bitmap != null) {
			Drawable drawable = new BitmapDrawable(UserDetails.bitmap);
			top02_imageview04.setBackgroundDrawable(drawable);
		}
		
		top02_imagebutton = (ImageButton)findViewById(R.id.top02_imagebutton);
		setListener();
	}

	private void setListener() {
		top02_imagebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the personal information screen on top of this one; this activity is not
				// finished.
				UserCenterActivity.this.startActivity(new Intent(UserCenterActivity.this, GeRenXinXiActivity.class));// 启动另外一个Activity
				Animation.startAnimation(UserCenterActivity.this, null);
			}
		});
		
		it = new Intent();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Returning true marks the back key as handled, so the default behaviour of finishing the
        // activity never runs; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
