/*
 * Collects a new password and its confirmation, hashes both to MD5 hex, and sends them to the
 * server through YyptHttpConsole.resetUser. The request also carries the login name, email and
 * phone taken from the launching intent's extras. init looks up the views and then wires the
 * listeners. The confirm listener builds the request map, copies it into UserDetails, and checks
 * that both fields are non-empty before creating a Handler for the server's reply map. A reply
 * flagged "ok" opens WebViewActivity on the bundled login page; any other flag shows the reply's
 * message.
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
import com.mitetia.mobile.webview.WebViewActivity;
import com.mitetia.mobile.zqgs.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 *重置密码
 *
 *
 */
public class PasswordResetAcivity extends BaseActivity
{
    // 返回页面
    private ImageView imageback;
    //密码
    private EditText newpassword;
    //确认密码
    private EditText confirmpassword;
    //确定
    private ImageView top08_imageview;

    @Override
    protected Context getThisActivityContext()
    {
        return this;
    }

    @Override
    protected String getThisActivityLayoutName()
    {
        return "password_reset_activity";
    }

    @Override
    protected void init()
    {
    	// Each id must exist in the layout, otherwise findViewById returns null and setListener
    	// throws when it attaches a listener.
    	imageback = (ImageView) findViewById(R.id.imageback);
    	newpassword = (EditText) findViewById(R.id.newpassword);
    	confirmpassword = (EditText) findViewById(R.id.confirmpassword);
    	top08_imageview = (ImageView) findViewById(R.id.top08_imageview);
        // Must run after the lookups above, because the listeners attach to these fields.
        setListener();
    }

    private void setListener()
    {
    	imageback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SysApplication.getInstance().back();
            }
        });
    	
        top08_imageview.setOnClickListener(new View.OnClickListener()
        {
        	// Replaced by a new Handler on every click that passes the empty-field checks.
        	private Handler handlerHttp02;

			@Override
            public void onClick(View v)
            {
				String newpasswordtext = newpassword.getText().toString();
				String confirmpasswordtext = confirmpassword.getText().toString();
				Map<String, Object> usermap = new HashMap<String, Object>();
				// Requires the launching intent to carry extras; if getExtras returns null, the
				// getString calls below throw.
				Bundle data = getIntent().getExtras();
				String loginName = data.getString("loginName");
				String userDzyj = data.getString("userDzyj");
				String userLxdh = data.getString("userLxdh");
				// Both values are hashed before they are checked, so an empty field is still
				// hashed here; the plain strings are kept for the checks below.
				usermap.put("newpassword", md5(newpasswordtext));
				usermap.put("confirmpassword", md5(confirmpasswordtext));
				usermap.put("loginName", loginName);
				usermap.put("userDzyj", userDzyj);
				usermap.put("userLxdh", userLxdh);
				try {
					// The map is stored through UserDetails even when validation later fails; any
					// exception is printed and ignored.
					UserDetails.setValues(usermap);
				} catch (Exception e) {
					e.printStackTrace();
				}
            	// Only emptiness is checked, new password first; the two hashes are sent as
            	// separate fields rather than compared here.
            	if("".equals(newpasswordtext)){
            		 Toast.makeText(PasswordResetAcivity.this, "密码不能为空!", Toast.LENGTH_SHORT).show();
            	}else if("".equals(confirmpasswordtext)){
            		 Toast.makeText(PasswordResetAcivity.this, "确认密码不能为空!", Toast.LENGTH_SHORT).show();
            	}else{
 					// A Handler built without a Looper binds to the current thread's looper, which
 					// is the UI thread because onClick runs there.
 					handlerHttp02 = new Handler(){
 						public void handleMessage(Message msg) {
 							@SuppressWarnings("unchecked")
 							Map<String, Object> msgobj = (Map<String, Object>) msg.obj;
 							// A null reply shows the network-problem toast. A reply with no "flag"
 							// entry shows nothing.
 							if (msgobj != null) {
 								if (msgobj.get("flag") != null) {
 									if (msgobj.get("flag").equals("ok")) {
 										Toast.makeText(PasswordResetAcivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
										Intent it = new Intent();
						            	it.setClass(getApplicationContext(), WebViewActivity.class);
						    		    it.putExtra("url", "file:///android_asset/user/login.html");
						    		    startActivity(it);
 									} else {
 										Toast.makeText(PasswordResetAcivity.this, String.valueOf(msgobj.get("msg")),Toast.LENGTH_SHORT).show();
 									}
 								}
 							} else {
 								Toast.makeText(PasswordResetAcivity.this, "网络服务问题",Toast.LENGTH_SHORT).show();
 							}
 						}
 					};
 					// handleMessage above reads msg.obj as the reply map for this request.
 					new YyptHttpConsole(PasswordResetAcivity.this, handlerHttp02).resetUser(usermap);
				}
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
        // Each byte is made unsigned and padded to two hex digits: 0x0A gives 10, which is below
        // 0x10, so it becomes "0a", and -1 becomes 255, which is "ff". The result is always 32
        // lowercase hex characters.
        for (byte b : hash) {
            if ((b & 0xff) < 0x10) sb.append("0");
            sb.append(Integer.toHexString(b & 0xff));
        }
        return sb.toString();
    }
}
