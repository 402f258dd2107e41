/*
 * Base activity that picks a layout for the current display, registers itself with SysApplication
 * and then hands off to the subclass's init(). It builds a function menu grid and a bottom
 * navigation bar from string resources named "<menu>_sum", "<menu>_<i>_pic", "_click_pic",
 * "_action" and "_text". Each action is a JSON map with uri, type, mustLogin and nsrType. Button
 * clicks and horizontal flings on topLayout open an activity, a web page or the dialer, or the
 * login page when login is required and there is no user id. initBottom must run before flings can
 * work, because it sets isBottomActivity and fills bottomActionMaps.
 */
package com.mitetia.mobile.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Xml;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.mobile.constants.Animation;
import com.mitetia.mobile.parse.ParseXmlConfigure;
import com.mitetia.mobile.util.CheckDisplay;
import com.mitetia.mobile.vo.AuxConfigureVo;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.webview.WebViewActivity;
import com.mitetia.mobile.zqgs.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.xml.sax.SAXException;

/**
 * Activity的常用的父类方法集
 * 
 */
public abstract class BaseActivity extends Activity implements GestureDetector.OnGestureListener {
	/**
	 * Created in initFling, fed touches from topLayout, and calls back into onFling.
	 */
	protected GestureDetector mGestureDetector;
	/**
	 * 子Activity设置参数
	 */
	protected abstract Context getThisActivityContext();

	protected abstract String getThisActivityLayoutName();

	protected abstract void init();

	/**
	 * Set by initBottom when this class name matches a bottom action uri, or when the intent url
	 * points at the login or user pages; read by onStart and initButton.
	 */
	private boolean isBottomActivity = false;//是否对应底部按钮图标Activity，自身底部导航Activity设为false

	/**
	 * Filled by initButton("bottom") in resource order with shown entries only; onFling moves to
	 * the neighbouring index.
	 */
	private List<Map<String, String>> bottomActionMaps = new ArrayList<Map<String, String>>();//底部图标对应Actions

	/**
	 * Assigned only in initButton from SysApplication's value, then used to decide which bottom
	 * icon is highlighted.
	 */
	private String currentBottomActivityName = null;//当前按钮image对应的Activity

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		long a = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Display mDisplay = getWindowManager().getDefaultDisplay();
		// CheckDisplay returns 0 when it finds no layout for this display; then there is no
		// content view, no registration and init() is not called.
		int layoutId = CheckDisplay.checkDisplay(mDisplay,
				getThisActivityLayoutName(), this);
		if (layoutId != 0) {
			setContentView(layoutId);
			SysApplication.getInstance().addActivity(this);
			init();
		} else {
			Toast.makeText(getThisActivityContext(), "屏幕初始化错误!",
					Toast.LENGTH_SHORT).show();
		}
		long b = System.currentTimeMillis();
		System.out.println("=====total:" + (b - a));
		System.out.println("======onCreate");
	}

	@Override
	protected void onStart() {
		super.onStart();
		//starts之后调用的Activity是底部图标对应的Activity,保存currentBottomActivityName，用于底部图标判断高亮显示
		if (isBottomActivity)
			SysApplication.currentBottomActivityName = getThisActivityContext()
					.getClass().getName();
		System.out.println("======onStart");
	}

	/**
	 * 监听重写系统回退操作
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		// The back key is fully consumed: navigation goes to SysApplication.back(), and returning
		// true keeps the default finish from running.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击后退键执行
			SysApplication.getInstance().back();
			back = true;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	/**
	 * The remaining gesture callbacks do nothing and return false; only onFling acts on gestures.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 滑动事件回调<br>
	 * 滑动后跳转到指定页面<br>
	 */
	@SuppressWarnings("unchecked")
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The swipe must travel more than 20 px horizontally at any nonzero horizontal speed.
		final int FLING_MIN_DISTANCE = 20;// 移动最小距离
		final int FLING_MIN_VELOCITY = 0;// 移动最小速度
		int currentBottomActivityInt = -1;
		// Finds this screen's position among the bottom entries. If it is not found, for example
		// because initBottom was never called and the list is empty, the fling is ignored.
		for (int i = 0; i < bottomActionMaps.size(); i++) {
			if (bottomActionMaps.get(i).get("uri")
					.equals(SysApplication.currentBottomActivityName)) {
				currentBottomActivityInt = i;
				break;
			}
		}
		if (currentBottomActivityInt == -1)
			return false;
		Map<String, String> m = null;
		String direction = null;
		// 向左滑动
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY
				&& currentBottomActivityInt < bottomActionMaps.size() - 1) {
			m = bottomActionMaps.get(currentBottomActivityInt + 1);
			direction = Animation.TOLEFT;
		}
		// 向右滑动
		else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY
				&& currentBottomActivityInt > 0) {
			m = bottomActionMaps.get(currentBottomActivityInt - 1);
			direction = Animation.TORIGHT;
		}
		if (m != null) {
			try {
				Intent it = new Intent();
				// Boolean.valueOf gives false for a missing key, so entries without mustLogin open
				// without a login check.
				boolean mustLogin = Boolean.valueOf(m.get("mustLogin"));
				if (!mustLogin || UserDetails.userId != null) {
					// "url" entries open in WebViewActivity; any other type treats uri as a class
					// name.
					if ("url".equals(m.get("type"))) {// 网址在网页界面中打开
						it.setClass(getThisActivityContext(), WebViewActivity.class);
						it.putExtra("url", m.get("uri"));
					} else {
						it.setClass(getThisActivityContext(), Class.forName(m
								.get("uri")));
					}
					getThisActivityContext().startActivity(it);
					Animation.startAnimation((Activity) getThisActivityContext(), direction);
				} else {//跳转登录
					it.setClass(getApplicationContext(), WebViewActivity.class);
					it.putExtra("url", "file:///android_asset/user/login.html");
					startActivity(it);
					Animation.startAnimation((Activity) getThisActivityContext(), null);
					Toast.makeText(getThisActivityContext(), "请登录后进入该功能!",
							Toast.LENGTH_SHORT).show();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Returns false whether or not a page was opened.
		return false;
	}

	/**
	 * 为主页面添加手势监听<br>
	 * 滑动跳转底部页面<br>
	 */
	protected void initFling() {
		// The touch listener forwards events to the detector. Because the detector's onDown
		// returns false, the long-clickable view's own handling claims the down event, so the move
		// and up events that make up a fling keep arriving.
		mGestureDetector = new GestureDetector(this);
		View viewSnsLayout = findViewById(R.id.topLayout);
		viewSnsLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		viewSnsLayout.setLongClickable(true);
	}

	/**
	 * 初始化底部菜单
	 */
	protected void initBottom() {
		long a = System.currentTimeMillis();
		// The intent url lets the login or user web page count as a bottom page.
		String url = getIntent().getStringExtra("url");
		// bottom_sum must be a numeric string; it sets how many bottom_<i>_action entries are
		// read.
		int bottomSum = Integer.parseInt(getString(getResources()
				.getIdentifier("bottom_sum", "string", getPackageName())));
		for (int i = 1; i <= bottomSum; i++) {
			int actionId = getResources().getIdentifier("bottom_" + i + "_action",
					"string", getPackageName());
			String actionStr = getString(actionId);
			Map<String, String> actionMap = null;
			try {
				actionMap = new ObjectMapper().readValue(actionStr, Map.class);
			} catch (Exception e) {
			}
			// A class-name match stops the loop. A url-type entry combined with an intent url
			// containing "login" or "android_asset/user" also sets the flag, but the loop
			// continues.
			if (actionMap.get("uri").equals(
					getThisActivityContext().getClass().getName())) {
				isBottomActivity = true;
				break;
			}else if(actionMap.get("type").equals("url")){
				if(url!=null&&(url.indexOf("login")>-1||url.indexOf("android_asset/user")>-1))
					isBottomActivity = true;
			}
		}
		// Called after the flag is settled, because initButton reads isBottomActivity when
		// choosing highlights.
		initButton("bottom");
		System.out.println("====initBottom:" + (System.currentTimeMillis() - a));
	}

	/**
	 * 动态布局创建功能菜单及底部按钮
	 */
	protected void initMenu(String menuName) {
		long a = System.currentTimeMillis();
		int headerId;
		headerId = getResources().getIdentifier(
				menuName + "_header", "string", getPackageName());
		final TextView header = (TextView) findViewById(R.id.header);
		header.setText(headerId);
		// Only the "home" menu reads the aux_configure XML to build its title.
		if("home".equals(menuName)){
			String siteName = getString(R.string.site_encode);
			InputStream in = getResources().openRawResource(R.raw.aux_configure);
			ParseXmlConfigure xml2Site = new ParseXmlConfigure();
			try {
				Xml.parse(in,Xml.Encoding.UTF_8, xml2Site);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} finally{
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Placed in finally so the header is still set when parsing fails; the site is
				// looked up by site_encode.
				AuxConfigureVo vo = xml2Site.getSite(siteName);
				CharSequence appName = null;
				if(vo!=null){
					// Example: app name "X" plus header "Y" gives "XY". Without a site entry, the
					// fixed prefix is used instead.
					appName = new StringBuilder(String.valueOf(vo.getAppName())).append(getResources().getText(headerId).toString());
				}else{
					appName = "国税" + getResources().getText(headerId).toString();
				}
				header.setText(appName);
				// When the service address equals a fixed test address, a red label is placed
				// right of the header inside top01.
				if(vo!=null&&"http://test.example".equals(vo.getYyServicAddr())){
					TextView tv = new TextView(this);
					tv.setText("测试环境");
					tv.setTextColor(Color.rgb(255, 0, 0));
					tv.setTextSize(20);
					RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					p.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
					p.addRule(RelativeLayout.RIGHT_OF,R.id.header);
					tv.setLayoutParams(p);
					((RelativeLayout)findViewById(R.id.top01)).addView(tv);
				}
			}
		}	
		initButton(menuName);
		System.out.println("====initMenu:" + (System.currentTimeMillis() - a));
	}

	private void initButton(String menuName) {
		int sum = Integer
				.parseInt(getString(getResources().getIdentifier(menuName
						+ "_sum", "string", getPackageName())));
		// Counts shown grid buttons plus one, and drives the rows of three.
		int num = 1;
		LinearLayout menuContainers = null;
		LinearLayout itemContainers = null;
		String url = getIntent().getStringExtra("url");
		for (int i = 1; i <= sum; i++) {
			int picId = getResources().getIdentifier(
					menuName + "_" + i + "_pic", "string", getPackageName());
			final int click_picId = getResources().getIdentifier(
					menuName + "_" + i + "_click_pic", "string",
					getPackageName());
			final int actionId = getResources().getIdentifier(
					menuName + "_" + i + "_action", "string", getPackageName());
			final String actionStr = getString(actionId);
			Map<String, String> actionMap = null;
			try {
				actionMap = new ObjectMapper().readValue(actionStr, Map.class);
			} catch (Exception e) {
			}
			// When an entry has nsrType, it is shown only if a taxpayer is loaded and their type
			// matches.
			boolean isShow = true;
			if(actionMap.get("nsrType")!=null){
				if(UserDetails.nsrVo==null||!UserDetails.nsrVo.getNsrType().equals(actionMap.get("nsrType"))){//纳税人类型判断
					isShow = false;
				}
			}
			if(isShow){
				View itemRl = getLayoutInflater().inflate(R.layout.items, null);
				LinearLayout item = (LinearLayout) itemRl.findViewById(R.id.items);
				ImageButton menu = null;;
				if("bottom".equals(menuName)){
					bottomActionMaps.add(actionMap);
					itemContainers = (LinearLayout) findViewById(R.id.bottomContainers);
					menu = (ImageButton) item.findViewById(R.id.bottom_button);
					// The current bottom page gets the pressed image and enables flings. Otherwise
					// the highlight follows the remembered bottom name, a login/user url, or
					// SysApplication's current name, in that order.
					if(isBottomActivity&&actionMap.get("uri").equals(getThisActivityContext().getClass().getName())){
						SysApplication.currentBottomActivityName = getThisActivityContext().getClass().getName();
						initFling();//底部菜单添加手势,切换界面高亮
						menu.setBackgroundResource(click_picId);
					}else{
						if(!isBottomActivity&&actionMap.get("uri").equals(currentBottomActivityName)){//新启动底部Activity为高亮
							menu.setBackgroundResource(click_picId);
						}else if(actionMap.get("type").equals("url")
								&&url!=null&&(url.indexOf("login")>-1||url.indexOf("android_asset/user")>-1)){
							menu.setBackgroundResource(click_picId);
						}else{
							if(!isBottomActivity&&actionMap.get("uri").equals(SysApplication.currentBottomActivityName)){//从首页预约跳转回来，首页注册为底部Activity,更新currentBottomActivityName
								currentBottomActivityName = SysApplication.currentBottomActivityName;
								menu.setBackgroundResource(click_picId);
							}else{
								menu.setBackgroundResource(picId);
							}
						}
					}
				}else{
					// Visible buttons 1, 4, 7 and so on start a new row. The row template menu_rl
					// moves into menuContainers, and its menu_ll receives the next three buttons.
					if (num % 3 == 1) {
						menuContainers = (LinearLayout) findViewById(R.id.menuContainers);
						RelativeLayout menu_rl = (RelativeLayout) item.findViewById(R.id.menu_rl);
						item.removeView(menu_rl);
						menuContainers.addView(menu_rl);
						itemContainers = (LinearLayout)menu_rl.findViewById(R.id.menu_ll);
					}
					menu = (ImageButton) item.findViewById(R.id.menu);
					menu.setBackgroundResource(picId);
					num++;
				}
				// The accessibility text comes from "<menu>_<i>_text".
				menu.setContentDescription(getString(getResources().getIdentifier(
						menuName + "_" + i + "_text", "string", getPackageName())));
				// A view can have only one parent, so the button is detached from the inflated
				// item before addView.
				item.removeView(menu);
				itemContainers.addView(menu);
				menu.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {
						// The button shows its pressed image on click; nothing here resets it.
						v.setBackgroundResource(click_picId);
						try {
							Map<String, String> m = new ObjectMapper().readValue(
									actionStr, Map.class);
							final String uri = m.get("uri");
							if (uri != null && !"".equals(uri)) {
								Intent it = new Intent();
								boolean mustLogin = Boolean.valueOf(m.get("mustLogin"));
								if (!mustLogin || UserDetails.userId != null) {
									String type = m.get("type");
									// An activity entry pointing at this same class is ignored, so
									// the screen does not relaunch itself.
									if (type.equals("activity")&&!getThisActivityContext().getClass().getName().equals(uri)) {
										it.setClass(getThisActivityContext(),
												Class.forName(uri));
										startActivity(it);
										Animation.startAnimation((Activity) getThisActivityContext(), 
												null);
									} else if (type.equals("url")) {
										it.setClass(getThisActivityContext(),
												WebViewActivity.class);
										it.putExtra("url", uri);
										startActivity(it);
										Animation.startAnimation((Activity) getThisActivityContext(), 
												null);
									} else if (type.equals("tel")) {
										Uri mCall = Uri.parse(uri);
										Intent it1 = new Intent(
												Intent.ACTION_DIAL, mCall);
										startActivity(it1);
										Animation.startAnimation((Activity) getThisActivityContext(), 
												null);
									}
								}else{//跳转登录
									it.setClass(getApplicationContext(), WebViewActivity.class);
									it.putExtra("url", "file:///android_asset/user/login.html");
									startActivity(it);
									Animation.startAnimation((Activity) getThisActivityContext(), 
											null);
									Toast.makeText(getThisActivityContext(), "请登录后进入该功能!",
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		
		// Example: 7 shown buttons leave num=8, so (8-1)%3=1 and temp=2 blanks fill the third row.
		// The bottom bar is never padded.
		if("bottom".equals(menuName)||(num - 1) % 3 == 0)
			return;
		int temp = 3 - (num - 1) % 3;
		for (int j = 1; j <= temp; j++) {
			View itemRl = getLayoutInflater().inflate(R.layout.items, null);
			LinearLayout item = (LinearLayout) itemRl.findViewById(R.id.items);
			ImageButton menu = (ImageButton) item.findViewById(R.id.menu);
			// Filler buttons get a fixed image and no click listener.
			menu.setBackgroundResource(R.drawable.gongzhongfuwu_activity_top04_button02);
			item.removeView(menu);
			itemContainers.addView(menu);
		}
	}
}
