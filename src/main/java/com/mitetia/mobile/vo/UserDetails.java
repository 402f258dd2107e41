/*
 * Keeps the logged-in user's state in static fields shared by every caller in the process; no
 * instances are made. init clears everything, setValues fills the user fields from a map and
 * derives nsrVo and the avatar bitmap, and getValues turns them back into a map.
 */
package com.mitetia.mobile.vo;

import android.graphics.Bitmap;

import com.mitetia.mobile.util.BitmapChange;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.http.cookie.Cookie;

/**
 * 存储内置浏览器登录用户的登录状态相关属性
 */
public class UserDetails {
	/*登录信息--START--*/
	public static Vector<Cookie> cookies = null;
	/**
	 * Built by setValues from the nsrsbh and frdb entries, and null when no nsrsbh was given.
	 */
	public static NsrVo nsrVo = null;
	public static String touxiang=null;
	public static Bitmap bitmap=null;
	/*登录信息--END--*/

	/*用户信息--START--*/
	public static String userId;//用户ID
	public static String userSbh;//纳税人识别号
	public static String userName;//联系人姓名
	public static String userLxdh;//联系电话
	public static String userDzyj;//电子邮件
	public static String bz;//备注
	public static String frdb;//法人代表（用作纳税人名称）
	public static String loginName;//登录名
	public static String password;//登录密码
	/*用户信息--END--*/
	public static String siteEncode;
	
	/**
	 * 初始化对象属性值
	 */
	public static void init(){
		// Also clears cookies and siteEncode, which setValues never writes, so logout should go
		// through here.
		cookies = null;
		nsrVo = null;
		userId = null;
		userSbh = null;
		userName = null;
		userLxdh = null;
		userDzyj = null;
		bz = null;
		frdb = null;
		loginName = null;
		password = null;
		siteEncode = null;
		touxiang=null;
		bitmap=null;
	}
	
	/**
	 * Missing keys become null; a present value that is not a String throws ClassCastException.
	 */
	public static void setValues(Map<String,Object> data) throws Exception{
		userId = (String)data.get("userId");
		userSbh = (String)data.get("nsrsbh");
		userName = (String)data.get("userName");
		userLxdh = (String)data.get("userLxdh");
		userDzyj = (String)data.get("userDzyj");
		bz = (String)data.get("bz");
		frdb = (String)data.get("frdb");
		loginName = (String)data.get("loginName");
		password = (String)data.get("password");
		
		// frdb becomes the name even when it is null, as long as nsrsbh is present.
		if (userSbh == null) {
			nsrVo = null;
		}else {
			NsrVo aNsrVo = new NsrVo();
			aNsrVo.setNsrsbh(userSbh);
			aNsrVo.setNsrmc(frdb);
			nsrVo = aNsrVo;
		}
		
		//头像
		if(data.containsKey("touxiang")){
			touxiang=  (String)data.get("touxiang");
			if(touxiang!=null){
				//把字符串转换成位图
				 bitmap = BitmapChange.stringToBitmap(touxiang);
			}
		}
	}
	
	/**
	 * nsrsbh and frdb are read from nsrVo, not from the plain fields, so the map mirrors what
	 * setValues derived; cookies, siteEncode and the avatar are not included.
	 */
	public static Map<String,Object> getValues() throws Exception{
		Map<String, Object> data = new HashMap<String, Object>();
		
		data.put("userId", userId);
		data.put("userName", userName);
		data.put("userLxdh", userLxdh);
		data.put("userDzyj", userDzyj);
		data.put("bz", bz);
		data.put("loginName", loginName);
		data.put("password", password);
		if (nsrVo != null) {
			data.put("nsrsbh", nsrVo.getNsrsbh());
			data.put("frdb", nsrVo.getNsrmc());
		}else {
			// Null entries are still written, so the map always holds the same nine keys.
			data.put("nsrsbh", null);
			data.put("frdb", null);
		}
		
		return data;
	}
}
