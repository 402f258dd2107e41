/*
 * Exposes methods to pages loaded in a WebView through @JavascriptInterface, so script can read
 * and change the login state held in UserDetails' static fields, read site settings, start
 * scanning and open other local pages. Site settings come from getXML, which the constructor
 * calls; it parses a raw XML resource once and caches the result in the static siteVo, and every
 * configuration getter reads that field. Scan results pass through Constant.scaneValue: scan
 * clears it and starts CaptureActivity, and getScanedValue returns whatever is there when asked.
 * User or nsrVo changes are written back through LoginSave.updateLoginUser, and logins go to
 * LoginManager.login with an md5 hex password.
 */
package com.mitetia.mobile.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Xml;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.mitetia.mobile.application.SysApplication;
import com.mitetia.mobile.barcode.CaptureActivity;
import com.mitetia.mobile.constants.Animation;
import com.mitetia.mobile.constants.Constant;
import com.mitetia.mobile.login.LoginActivity;
import com.mitetia.mobile.login.LoginManager;
import com.mitetia.mobile.login.LoginSave;
import com.mitetia.mobile.parse.MapToString;
import com.mitetia.mobile.parse.ParseXmlConfigure;
import com.mitetia.mobile.vo.AuxConfigureVo;
import com.mitetia.mobile.vo.NsrVo;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.webview.WebViewActivity;
import com.mitetia.mobile.zqgs.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/* JavaScript调用类,为JS提供接口信息 */
public class JavaScriptObject {
	private Context context;
	private Handler handler ;
	private WebView webView;
	
	/**
	 * Static, so it is shared by every instance, and once it is non-null getXML returns it without
	 * parsing again.
	 */
	public static AuxConfigureVo siteVo; 
	public String ROOT_URl;
	public String DownLoad_URl ;

	/**
	 * The context must be an Activity, because the navigation methods and hideSoftInput cast it to
	 * one.
	 */
	public JavaScriptObject(Context context , Handler handler , WebView webView){
		this.context = context;
		this.handler = handler;
		this.webView = webView;
		//初始化各类配置 比如其他网站
		this.siteVo = getXML();
	}

	/**
	 * Only non-null entries are added, so with no user loaded the result is "{}", and with a
	 * userId but no nsrVo only "userId" appears; Jackson writes nsrVo as a nested object built
	 * from its bean getters.
	 */
	@JavascriptInterface
	public String getUserDetails() throws JsonGenerationException, JsonMappingException, IOException {
		Map<String,Object> userDetails = new HashMap<String,Object>();
		if(UserDetails.userId != null)
			userDetails.put("userId",UserDetails.userId);
		if(UserDetails.nsrVo != null)
			userDetails.put("nsrVo",UserDetails.nsrVo);
		return new ObjectMapper().writeValueAsString(userDetails);
	}
	
	//js调用关闭页面
	@JavascriptInterface
	public void back(){
		SysApplication.getInstance().back();
	}
	
	//js调用开启扫码界面
	@JavascriptInterface
	public void scan(){
		// Cleared before the scanner opens, so a value left over from an earlier scan is not
		// returned while the new one is pending.
		Constant.scaneValue = "";
		Intent openCameraIntent = new Intent(context,CaptureActivity.class);
		context.startActivity(openCameraIntent);
	}

	
	//js调用获取扫码结果
	@JavascriptInterface
	public String getScanedValue(){
		return Constant.scaneValue;
	}
	
	@JavascriptInterface
	public void setNsrVo(String nsrsbh,String nsrmc,String nsrType){
		// A null nsrsbh clears the binding and ignores the other two arguments; otherwise a new
		// NsrVo replaces the current one.
		if(nsrsbh == null)
			UserDetails.nsrVo = null;
		else{
			NsrVo nsrVo = new NsrVo();
			nsrVo.setNsrsbh(nsrsbh);
			nsrVo.setNsrmc(nsrmc);
			nsrVo.setNsrType(nsrType);
			UserDetails.nsrVo = nsrVo;
		}
		LoginSave saveManager = new LoginSave(context);
		Map<String, Object> userDetal;
		// The whole UserDetails snapshot is persisted, not just nsrVo; if this fails, the error is
		// only printed and the in-memory change stays.
		try {
			userDetal = UserDetails.getValues();
			saveManager.updateLoginUser(userDetal);
		} catch (Exception e) {
			System.out.println("获取用户对象map数据错误");
			e.printStackTrace();
		}
	}
	
	//js调用获取手机帐号（登录名） 
	@JavascriptInterface
	public String getSJZH(){
		String SJZH = UserDetails.loginName;
		// Null and empty both become "0", so script always receives a non-empty string.
		if(SJZH==null||"".equals(SJZH))SJZH="0";
		return SJZH;
	}
	
	//js调用获取用户
	@JavascriptInterface
	public String getUUID(){
		String UUID = UserDetails.userId;
		if(UUID==null||"".equals(UUID))UUID="0";
		return UUID;
	}
	//js调用获取纳税人识别号
		@JavascriptInterface
		public String getNSRSBH(){
			// Returns "" rather than null when there is no nsrVo or it has no number.
			String nsrsbh = UserDetails.nsrVo == null ? null : UserDetails.nsrVo.getNsrsbh();
			if(nsrsbh==null||"".equals(nsrsbh))nsrsbh="";
			return nsrsbh;
		}
		
	//js调用获取网上营业厅URL地址
	
	@JavascriptInterface
	public String getBsyyServerAddr(){
		// Like the getters below, this reads the cached siteVo, so the values are those of the
		// site entry chosen in getXML.
		return siteVo.getYyServicAddr();
	}
	
	@JavascriptInterface
	public String getSwggCatId(){
		return siteVo.getSwggCatId();
	}
	
	@JavascriptInterface
	public String getBsznCatCode(){
		return siteVo.getBsznCatCode();
	}
	
	@JavascriptInterface
	public String getSsfgCatCode(){
		return siteVo.getSsfgCatCode();
	}
	
	@JavascriptInterface
	public String getBsdtCatCode(){
		return siteVo.getBsdtCatCode();
	}


	
	//js调用获取网站区域编码
	
	@JavascriptInterface
	public String getSiteEncode(){
		return siteVo.getSiteEncode();
	}

	//js调用获取黑名单纳税人提示
	
	@JavascriptInterface
	public String getHmdTip(){
		return siteVo.getHmdTip();
	}
	
	@JavascriptInterface
	public String getZxrdEncode(){
		return siteVo.getZxrdCatCode();
	}
	
	@JavascriptInterface
	public String getNeedBindNSR(){
		return siteVo.getNeedBindNSR();
	}
	
	@JavascriptInterface
	public AuxConfigureVo getXML() {
		// The site key comes from a string resource and selects which entry of the parsed
		// configuration is kept.
		String site = context.getString(R.string.site_encode);
		if (siteVo == null) {
			// Set before parsing, so if parsing throws, siteVo stays an empty AuxConfigureVo
			// instead of null, and later calls return it without retrying.
			siteVo = new AuxConfigureVo();
			try {
				InputStream is = context.getResources().openRawResource( R.raw.aux_configure);
				ParseXmlConfigure p2x = new ParseXmlConfigure();
				// ParseXmlConfigure acts as the SAX handler; after the parse, getSite picks the
				// entry for the key read above.
				Xml.parse(is, Xml.Encoding.UTF_8, p2x);
				is.close();
				siteVo = p2x.getSite(site);
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("解析配置文件出错");
			}
		}
		return siteVo;
	}

	
	/* js调用登陆 */
	@JavascriptInterface
	public String login(String userId,String password) {
		// There are three cases: an empty or null userId only shows a toast; a supplied password
		// is hashed and sent; an empty one falls back to the stored UserDetails.password. In every
		// case null is returned, and the outcome arrives later through LoginManager's handler.
		if ("".equals(userId)||userId == null) {
			Toast.makeText(context,"用户名不能为空！", Toast.LENGTH_SHORT).show();
		}else if(!"".equals(password)&&password != null){
			password = LoginActivity.md5(password);
			LoginManager.login(context, userId, password);
		}else{
			//判断是否存在用户密码
			password = UserDetails.password;
			if("".equals(password)||password==null){
				Toast.makeText(context,"密码不能为空！", Toast.LENGTH_SHORT).show();
			}else{
				LoginManager.login(context, userId, password);
			} 
			
		}
		return null;
	}
	
	/* 跳到登陆界面 */
	@JavascriptInterface
	public void goToLogin() {
		// This and the navigation methods below open WebViewActivity with an "url" extra naming
		// the page to load, then run the transition with a null direction.
		Intent it = new Intent();
		it.setClass(context, WebViewActivity.class);
		it.putExtra("url", "file:///android_asset/user/login.html");
		context.startActivity(it);
		Animation.startAnimation((Activity) context, null);
	}

	// 跳到注册界面
	@JavascriptInterface
	public void register() {
		Intent it = new Intent();
		it.setClass(context, WebViewActivity.class);
		it.putExtra("url", "file:///android_asset/user/register.html");
		context.startActivity(it);
		Animation.startAnimation((Activity) context, null);
	}
	
	// 跳到指定页面
	@JavascriptInterface
	public void turnToUrl(String url) {
		Intent it = new Intent();
		it.setClass(context, WebViewActivity.class);
		// The URL passes through unchanged, so script decides which page opens.
		it.putExtra("url", url);
		context.startActivity(it);
		Animation.startAnimation((Activity) context, null);
	}

	
	// 跳到重置密码界面
	@JavascriptInterface
	public String resetpw() {
		Intent it = new Intent();
		it.setClass(context, WebViewActivity.class);
		it.putExtra("url", "file:///android_asset/user/resetpw.html");
		context.startActivity(it);
		Animation.startAnimation((Activity) context, null);
		return null;

	}
	
	/**
	 * 跳到用户中心
	 */
	@JavascriptInterface
	public void loadUserCenter(){
		Intent it = new Intent();
		it.setClass(context, WebViewActivity.class);
		it.putExtra("url", "file:///android_asset/user/userCenter.html");
		context.startActivity(it);
		Animation.startAnimation((Activity) context, null);
	}
	


	// 获取UserDetails中的用户信息
	@JavascriptInterface
	public String getUserInfo() {
		// Keys are always present even when the value is null; the map's text form is produced by
		// MapToString.
		Map<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("loginName", UserDetails.loginName);
		userInfo.put("userId", UserDetails.userId);
		userInfo.put("phone", UserDetails.userLxdh);
		userInfo.put("email", UserDetails.userDzyj);
		userInfo.put("nsrsbh", UserDetails.nsrVo == null ? null : UserDetails.nsrVo.getNsrsbh());
		userInfo.put("nsrmc", UserDetails.nsrVo == null ? null : UserDetails.nsrVo.getNsrmc());
		return MapToString.transMapToString(userInfo);
	}

	// 保存用户详细信息
	@JavascriptInterface
	public void updateUserDetails(String userId,String loginName,String userPhone,
			String password ,String userEmail) {
		// An empty string means "leave unchanged" for each field, so script can update a single
		// field by passing "" for the rest.
		if (!"".equals(loginName)) {
			UserDetails.loginName = loginName;
		}
		if (!"".equals(userPhone) ) {
			UserDetails.userLxdh = userPhone;
		}
		// The password is hashed before storing, and only when it is non-empty and differs from
		// the stored string.
		if (!"".equals(password)&&!password.equals(UserDetails.password)) {
			UserDetails.password = LoginActivity.md5(password);
		}
		if (!"".equals(userEmail) ) {
			UserDetails.userDzyj = userEmail;
		}
		// As in setNsrVo, the full UserDetails snapshot is saved; a failure is printed and the
		// in-memory values are kept.
		LoginSave saveManager = new LoginSave(context);
		Map<String, Object> userDetal;
		try {
			userDetal = UserDetails.getValues();
			saveManager.updateLoginUser(userDetal);
		} catch (Exception e) {
			System.out.println("获取用户对象map数据错误");
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void hideSoftInput() {
		// peekDecorView returns null when the window has no decor view yet, and in that case
		// nothing is hidden.
		View view = ((Activity) context).getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) ((Activity) context)
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
