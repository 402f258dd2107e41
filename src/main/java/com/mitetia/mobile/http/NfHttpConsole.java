/*
 * Sends the app's requests to its servers. Each method joins a server address from the app's
 * string resources with a path, fills a parameter map, and hands both to the inherited post. The
 * list, fetch, upload and delete calls first store a loading dialog in the inherited
 * progressDialog field. Login and upload set the inherited timeout field before posting. The
 * constructor's context and handler go to the superclass.
 */
package com.mitetia.mobile.http;

import android.content.Context;
import android.os.Handler;

import com.mitetia.mobile.http.util.AbstractHttpConsole;
import com.mitetia.mobile.util.ProgressDialogShow;
import com.mitetia.mobile.zqgs.R;

import java.util.HashMap;
import java.util.Map;

public class NfHttpConsole extends  AbstractHttpConsole {

	/**
	 * The context is kept by the superclass and used here to read the server addresses and site
	 * code from resources.
	 */
	public NfHttpConsole(Context context,Handler handler) {
		super(context,handler);
	}
	
	/**
	 * 登录
	 */
	public void login(String code){
		Map<String,Object> param = new HashMap<String,Object>();
		timeout=15000;
		// The code goes into the query string as the token, unencoded, while the posted map stays
		// empty.
		String url = context.getString(R.string.nf_server_addr) + "/appserver/system/login.do?token="+code;
		post(url,param);
	}
	
	public void checkUpdateApk(String versionNo){
        Map<String,Object> postParams = new HashMap<String,Object>();        
        String siteEncode=context.getString(R.string.site_encode);           
        // Uses the update server rather than nf_server_addr, sends version and site code in the
        // query string, and shows no loading dialog.
        String url = context.getString(R.string.update_server_addr)+ "/appserver/system/checkApkVersion.do?versionNo="+versionNo+"&siteEncode="+siteEncode;
        post(url,postParams);
	}
	
	/**
	 * 获取类别
	 * @param lb_dm
	 */
	public void listFlzlLb(String lb_dm){
		progressDialog = ProgressDialogShow.createLoadingDialog(context, "获取中，请稍后...");
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("lb_dm", lb_dm);
		String url = context.getString(R.string.nf_server_addr) + "/appserver/biz/listFlzlDm.do";
		post(url,param);
	}
	
	/**
	 * 获取资料
	 */
	public void getFlzl(String zlDm){
		progressDialog = ProgressDialogShow.createLoadingDialog(context, "获取中，请稍后...");
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("zl_dm", zlDm);
		String url = context.getString(R.string.nf_server_addr) + "/appserver/biz/getFlzl.do";
		post(url,param);
	}
	
	/**
	 * 增加分类资料
	 */
	public void addFlzl(Map<String,Object> param){
		progressDialog = ProgressDialogShow.createLoadingDialog(context, "上传中，请稍后...");
		String url = context.getString(R.string.nf_server_addr) + "/appserver/biz/addFlzl.do";
		// The caller's map is posted as given, with a 30000 timeout, twice the 15000 that login
		// sets.
		timeout=30000;
		post(url,param);
	}
	
	/**
	 * 分类资料列表
	 * @param lb_dm
	 */
	public void listFlzl(String lb_dm){
		progressDialog = ProgressDialogShow.createLoadingDialog(context, "获取中，请稍后...");
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("lb_dm", lb_dm);
		String url = context.getString(R.string.nf_server_addr) + "/appserver/biz/listFlzl.do";
		post(url,param);
	}
	
	/**
	 * 删除资料
	 * @param zlIds
	 */
	public void deleteFlzl(String zlIds){
		progressDialog = ProgressDialogShow.createLoadingDialog(context, "删除文件中，请稍后...");
		Map<String,Object> param = new HashMap<String,Object>();
		// All ids travel as one string under the single key zlIds.
		param.put("zlIds", zlIds);
		String url = context.getString(R.string.nf_server_addr) + "/appserver/biz/deleteFlzl.do";
		post(url,param);
	}
}
