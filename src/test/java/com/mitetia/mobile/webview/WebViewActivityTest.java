/*
 * Opens bundled asset pages in WebViewActivity through page() and checks how the page is wired: a
 * HomeWebViewClient, jso registered as "app", and a progress bar that follows the load. The
 * JavaScriptObject methods are called straight from Java. They are checked for navigation, for
 * reading UserDetails in each format the pages use, and for writing changes into UserDetails and
 * LoginSave. The last test scans the HTML pages for the calls each must make and requires every
 * app.x( call to name a @JavascriptInterface method.
 */
package com.mitetia.mobile.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mitetia.mobile.AppTestSupport;
import com.mitetia.mobile.javascript.JavaScriptObject;
import com.mitetia.mobile.login.LoginActivity;
import com.mitetia.mobile.login.LoginSave;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.zqgs.R;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * 网页与JavaScript桥app：WebViewActivity经HomeWebViewClient打开网页，桥的各方法
 */
public class WebViewActivityTest extends AppTestSupport {

	/**
	 * Asset URL prefix shared by the user pages.
	 */
	private static final String PAGE = "file:///android_asset/user/";

	/**
	 * Opens WebViewActivity with the given URL in the "url" extra, the same extra the app's own
	 * intents use.
	 */
	private static WebViewActivity page(String url) {
		return open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url));
	}

	@Test
	public void opensPageWithBridgeAndBarFollowsLoad() {
		WebViewActivity a = page(PAGE + "login.html");
		WebView w = (WebView) a.findViewById(R.id.oneWebView);
		ProgressBar bar = (ProgressBar) a.findViewById(R.id.mProgress);
		ShadowWebView s = shadowOf(w);
		assertEquals(PAGE + "login.html", s.getLastLoadedUrl());
		assertTrue(s.getWebViewClient() instanceof HomeWebViewClient);
		assertSame(a.jso, s.getJavascriptInterface("app"));
		s.getWebChromeClient().onProgressChanged(w, 60);
		assertEquals(60, bar.getProgress());
		// A finished page hides the progress bar with GONE.
		s.getWebViewClient().onPageFinished(w, PAGE + "login.html");
		assertEquals(View.GONE, bar.getVisibility());

		// 桥打开的页面
		JavaScriptObject app = a.jso;
		// Each bridge call starts WebViewActivity with PAGE plus the name and ".html". turnToUrl
		// passes the URL it is given straight through.
		Runnable[] calls = { app::goToLogin, app::register, app::resetpw, app::loadUserCenter, () -> app.turnToUrl(PAGE + "x.html") };
		String[] pages = { "login", "register", "resetpw", "userCenter", "x" };
		for (int i = 0; i < calls.length; i++) {
			calls[i].run();
			Intent it = nextStarted();
			assertEquals(WebViewActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(PAGE + pages[i] + ".html", it.getStringExtra("url"));
		}
		// back finishes the current activity.
		app.back();
		assertTrue(a.isFinishing());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void bridgeAnswersWhatTheAppHolds() throws Exception {
		WebViewActivity a = page(PAGE + "userCenter.html");
		JavaScriptObject app = a.jso;
		// With no user set, getSJZH and getUUID each give "0" and getNSRSBH gives an empty string,
		// so the joined text is "0 0 ".
		assertEquals("0 0 ", String.join(" ", app.getSJZH(), app.getUUID(), app.getNSRSBH()));
		Map<String, Object> u = new HashMap<String, Object>();
		u.put("userId", "7");
		// The space, & and = in the name check that getUserInfo encodes keys and values.
		u.put("loginName", "张 三&=");
		u.put("userLxdh", "13800138000");
		u.put("userDzyj", "zs@zqgs.cn");
		u.put("nsrsbh", "441200");
		UserDetails.setValues(u);
		// getSJZH returns loginName, getUUID userId and getNSRSBH the nsrsbh given to setValues.
		assertEquals("张 三&= 7 441200", String.join(" ", app.getSJZH(), app.getUUID(), app.getNSRSBH()));
		// getUserDetails is JSON in which nsrsbh sits inside a nested nsrVo object.
		Map<String, Object> details = new ObjectMapper().readValue(app.getUserDetails(), Map.class);
		assertEquals("7 441200", details.get("userId") + " " + ((Map<String, Object>) details.get("nsrVo")).get("nsrsbh"));
		// 页面按MapToString的格式拆回getUserInfo：键值经URL编码，空值只有键
		Map<String, String> info = new TreeMap<String, String>();
		for (String kv : app.getUserInfo().split("&")) {
			// The limit of 2 splits only at the first =. A part with no = becomes a key mapped to
			// null, as nsrmc is when no name is set.
			String[] p = kv.split("=", 2);
			info.put(URLDecoder.decode(p[0], "UTF-8"), p.length < 2 ? null : URLDecoder.decode(p[1], "UTF-8"));
		}
		// TreeMap sorts the keys, so the expected text is fixed. The info keys are email and
		// phone, not the UserDetails field names.
		assertEquals("{email=zs@zqgs.cn, loginName=张 三&=, nsrmc=null, nsrsbh=441200, phone=13800138000, userId=7}", info.toString());
		// 站点zqgs的aux_configure值
		assertEquals("http://127.0.0.1:18080 zqgs 1001 bszn ssfg bsdt zxrd true 您已被列入预约黑名单，暂不能预约。",
				String.join(" ", app.getBsyyServerAddr(), app.getSiteEncode(), app.getSwggCatId(), app.getBsznCatCode(),
						app.getSsfgCatCode(), app.getBsdtCatCode(), app.getZxrdEncode(), app.getNeedBindNSR(), app.getHmdTip()));

		// 绑定纳税人、修改用户信息：改UserDetails并保存登录信息
		LoginSave save = new LoginSave(a);
		// Arguments in order: nsrsbh, nsrmc, nsrType. LoginSave then stores nsrsbh under "nsrsbh"
		// and nsrmc under "frdb".
		app.setNsrVo("441201", "某商店", "02");
		assertEquals("441201 某商店 02", String.join(" ", UserDetails.nsrVo.getNsrsbh(), UserDetails.nsrVo.getNsrmc(), UserDetails.nsrVo.getNsrType()));
		assertEquals("441201 某商店", save.getValue("nsrsbh") + " " + save.getValue("frdb"));
		// The empty second argument leaves loginName unchanged. The password is kept as the md5 of
		// "pw2", both in memory and in LoginSave.
		app.updateUserDetails("7", "", "13900139000", "pw2", "ls@zqgs.cn");
		String expected = "张 三&= 13900139000 ls@zqgs.cn " + LoginActivity.md5("pw2");
		assertEquals(expected, String.join(" ", UserDetails.loginName, UserDetails.userLxdh, UserDetails.userDzyj, UserDetails.password));
		assertEquals(expected, String.join(" ", save.getValue("loginName"), save.getValue("userLxdh"), save.getValue("userDzyj"), save.getValue("password")));
		// Null arguments clear nsrVo and save "nsrsbh" as an empty string.
		app.setNsrVo(null, null, null);
		assertNull(UserDetails.nsrVo);
		assertEquals("", save.getValue("nsrsbh"));
	}

	@Test
	public void pagesExistAndCallTheBridge() throws Exception {
		// Each row gives a page under assets followed by text the page must contain: bridge calls
		// or the server actions it posts to.
		String[][] pages = { { "user/login.html", "app.login(", "app.register()", "app.resetpw()", "app.back()" },
				{ "user/register.html", "register.mvc", "app.login(" },
				{ "user/resetpw.html", "resetpassword.mvc", "app.goToLogin()" },
				{ "user/userCenter.html", "app.getUserInfo()", "updateUser.mvc", "app.updateUserDetails(", "app.setNsrVo(", "app.scan()", "app.getScanedValue()", "app.goToLogin()" },
				{ "bsfw/bstx.html", "getMyNewTxfw.do", "app.back()" } };
		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		for (String[] p : pages) {
			// The \A delimiter makes the whole stream a single token, so next() returns the full
			// page.
			String html = new Scanner(assets.open(p[0]), "UTF-8").useDelimiter("\\A").next();
			for (int i = 1; i < p.length; i++) {
				assertTrue(p[0] + " " + p[i], html.contains(p[i]));
			}
			// 页面调用的每个app方法都是桥上的JavascriptInterface方法
			Matcher m = Pattern.compile("app\\.(\\w+)\\(").matcher(html);
			while (m.find()) {
				String name = m.group(1);
				assertTrue(p[0] + " " + name, Arrays.stream(JavaScriptObject.class.getMethods())
						.anyMatch(x -> x.getName().equals(name) && x.isAnnotationPresent(JavascriptInterface.class)));
			}
		}
	}
}
