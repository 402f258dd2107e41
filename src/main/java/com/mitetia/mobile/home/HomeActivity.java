/*
 * Shows the home screen: a login or logout button at the top, a banner gallery that advances by
 * itself, and three indicator dots that follow the banner. init() sets the button icon from the
 * static UserDetails.userId and wires the gallery to HomeBannerAdapter. It also starts a Timer,
 * checks the network, and may start an update check. Every five seconds the timer thread posts a
 * message to handler, and the handler moves the gallery one item forward. Each change of selection
 * then re-lights the matching dot, and onDestroy cancels the timer.
 */
package com.mitetia.mobile.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.mobile.application.BaseActivity;
import com.mitetia.mobile.application.UpdateManager;
import com.mitetia.mobile.constants.Animation;
import com.mitetia.mobile.constants.Constant;
import com.mitetia.mobile.login.LoginSave;
import com.mitetia.mobile.util.CheckNetwork;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.webview.WebViewActivity;
import com.mitetia.mobile.zqgs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * 功能描述: 首页
 */
public class HomeActivity extends BaseActivity {
	public static final Logger log = Logger.getLogger(HomeActivity.class);

	/**
	 * Holds the three indicator dots in layout order; dot i is lit when the selected gallery
	 * position modulo the list size equals i.
	 */
	private List<ImageView> SlideViews;
	private Gallery gallery;
	private ImageView imagelogin;
	
	/**
	 * Written only by handler on each tick, as the gallery's current selection plus one.
	 */
	private int position = 0;

	/**
	 * Runs task01 on its own background thread until onDestroy cancels it.
	 */
	private Timer timer;
	
	@Override
	protected Context getThisActivityContext() {
		return this;
	}

	@Override
	protected String getThisActivityLayoutName() {
		// Layout name handed to the base class instead of a resource id.
		return "home_activity";
	}

	@Override
	protected void init() {
		super.initBottom();
		super.initMenu("home");
		imagelogin = (ImageView) findViewById(R.id.imagelogin);
		// A null userId means logged out, so the button shows the login image and the 登录 label;
		// otherwise it shows the logout image and label.
		if(UserDetails.userId == null){
			imagelogin.setBackgroundResource(R.drawable.home_activity_top01_button01);
			imagelogin.setContentDescription("登录");
		}else{
			imagelogin.setBackgroundResource(R.drawable.home_activity_top01_button02);
			imagelogin.setContentDescription("退出");
		}
		
		gallery = (Gallery) findViewById(R.id.gallery);
	
	    SlideViews = new ArrayList<ImageView>();
	    SlideViews.add((ImageView)findViewById(R.id.imgPoint0));
	    SlideViews.add((ImageView)findViewById(R.id.imgPoint1));
	    SlideViews.add((ImageView)findViewById(R.id.imgPoint2));
	    
		HomeBannerAdapter adapter = new HomeBannerAdapter(this);
		gallery.setAdapter(adapter);

		timer = new Timer();// 设置定时器
		// The first tick comes 5000 ms after scheduling and then every 5000 ms; ticks never touch
		// views directly.
		timer.schedule(task01, 5000, 5000);// 5s后启动任务，每5s执行一次
		
		setListener();
		//检查网络
		CheckNetwork conn = new CheckNetwork(HomeActivity.this);
		int result = conn.checkNetWork();
		if (result == 0) {
			Toast.makeText(this, "无可用网络,请更改网络设置!", Toast.LENGTH_SHORT).show();
		}  else {
			// The static flag makes the update check and its toast run at most once per process,
			// even if this activity is created again. It is set only after a check has started,
			// and only when a network is found.
			if (!Constant.hasCheckApkUpdateCount) {
				// 自动更新版
				UpdateManager updateManager = new UpdateManager(this);
				// 检查软件更新
				updateManager.checkUpdate();
				Toast.makeText(this, "当前网络状态正常!", Toast.LENGTH_SHORT).show();
				Constant.hasCheckApkUpdateCount = true;
			}
		}
	}
	private void setListener(){
	    imagelogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When logged out, the button opens the bundled login page in WebViewActivity and
				// finishes this activity; when logged in, it asks for confirmation before logging
				// out.
				if(UserDetails.userId == null){
					Intent it = new Intent();
					it.setClass(getApplicationContext(), WebViewActivity.class);
					it.putExtra("url", "file:///android_asset/user/login.html");
					startActivity(it);
					Animation.startAnimation((Activity) getThisActivityContext(),null);
					finish();
				}else{//退出登录
					showCustomMessage("退出登录", "");
				}
				
			}
		});
		 
		 gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapter, View view,int position, long id) {
					int size = SlideViews.size();
					for (int i = 0; i < size; i++) {
						// Maps an unbounded gallery position onto a dot, e.g. with 3 dots position
						// 4 gives 4 % 3 = 1, so only the second dot gets the selected background.
						int temp = position % size;
						ImageView tempImage = SlideViews.get(i);
						if (temp == i) {
							// 设置背景, 选中
							tempImage.setBackgroundResource(R.drawable.home_gallery_slide_adv_selected);
						} else {
							// 不选中.
							tempImage.setBackgroundResource(R.drawable.home_gallery_slide_adv_normal);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
		   });
	}
	
	/**
	 * @function 自定义提示框
	 */
	private void showCustomMessage(String pTitle,String pMsg){
	    // Builds the logout confirmation from its own layout; Cancel only dismisses it.
	    final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.dialog_ok_cancel_view03);
	    TextView textViewHead = (TextView) dialog.findViewById(R.id.dialog_title);
	    textViewHead.setText(pTitle);
	    Button btnCancel = (Button) dialog.findViewById(R.id.cancel);
	    btnCancel.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	dialog.dismiss();
	        }
	    });
	    Button btnOk = (Button) dialog.findViewById(R.id.ok);
	    btnOk.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v){
	        	dialog.dismiss();
	        	// Clears the static user, then stores the cleared values through LoginSave. A
	        	// storage failure is only printed, and the button still switches back to login.
	        	UserDetails.init();
	        	LoginSave lg = new LoginSave(getApplicationContext());
				try {
					lg.updateLoginUser(UserDetails.getValues());
				} catch (Exception e) {
					System.out.println("获取用户对象map数据错误");
					e.printStackTrace();
				}
	        	imagelogin.setBackgroundResource(R.drawable.home_activity_top01_button01);
	        	imagelogin.setContentDescription("登录");
	        }
	    });
	    dialog.show();
	}

	/**
	 * Runs on the timer thread, where views must not be changed, so it only sends a message with
	 * what = 1 to handler.
	 */
	private TimerTask task01 = new TimerTask() { // 定时切换图片
		public void run() {

			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	/**
	 * Created as a field with the no-argument constructor, so it delivers on the thread that
	 * builds the activity; msg.what is not checked, and each message advances one item.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reading the current selection first means a manual swipe is kept: the next tick
			// moves on from wherever the user left the gallery.
			position = gallery.getSelectedItemPosition();
			position = position + 1;
			gallery.setSelection(position);
		}
	};

	@Override
	protected void onDestroy() {
		// 停止切换图片的定时器
		if (timer != null) {
			// Stops further ticks so no new messages are posted for a gallery that is being
			// destroyed.
			timer.cancel();
		}
		super.onDestroy();
	}
}
