/*
 * Hosts a WebView page in portrait mode with the soft keyboard hidden. init configures the view,
 * attaches view and chrome clients that share the progress bar, and exposes a JavaScript bridge
 * under the name "app". It then replaces every WebView cookie with those held in
 * UserDetails.cookies and opens the intent's "url" extra. The two overrides return this activity
 * and the layout name "webview_activity".
 */
package com.mitetia.mobile.webview;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mitetia.mobile.application.BaseActivity;
import com.mitetia.mobile.javascript.JavaScriptObject;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.zqgs.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;

import org.apache.http.cookie.Cookie;
import org.apache.log4j.Logger;

public class WebViewActivity extends BaseActivity{
    private ProgressBar progressBar;
    private WebView webView;
    public CookieManager cm ;
    HttpURLConnection connection;
    public JavaScriptObject jso;
    public  Handler handler_js = new Handler();
    public static  Logger log = Logger.getLogger(WebViewActivity.class);
    /**
     * External storage root with a trailing slash, computed once when the class loads.
     */
    public static final String SDpath = Environment.getExternalStorageDirectory() + "/";
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    int length;
    protected void init() {
    	super.initBottom();
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the CookieManager singleton in a field; the cookie steps further down fetch the
        // same instance again through getInstance.
        cm= CookieManager.getInstance();
        progressBar = (ProgressBar) findViewById(R.id.mProgress);
        webView = (WebView) this.findViewById(R.id.oneWebView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setRenderPriority(RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// One app-private directory serves as both the database path and the app cache path,
		// though the app cache is switched off just below.
		final String cacheDirPath = getFilesDir().getAbsolutePath()+ APP_CACAHE_DIRNAME;
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);	
        webSettings.setAppCacheEnabled(false);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setUseWideViewPort(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setInitialScale(1);
		webSettings.setDatabaseEnabled(true);
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
	      webSettings.setDomStorageEnabled(true); 
	      // setAllowUniversalAccessFromFileURLs exists only from API 16, so it is looked up by
	      // reflection. Any reflection failure is printed and setup continues without that
	      // setting.
	      if(Build.VERSION.SDK_INT>=16){
	    	  try {
				Class<?>clazz = webView.getSettings().getClass();
				Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class); 
				if(method != null) {
					method.invoke(webView.getSettings(), true);  
					if(log.isDebugEnabled()){
						log.debug("setAllowUniversalAccessFromFileURLs = true");
					}
				}    
	    	  } catch (IllegalArgumentException e) {
					e.printStackTrace();
	    	 } catch (NoSuchMethodException e) {
					e.printStackTrace();
	    	 } catch (IllegalAccessException e) {
					e.printStackTrace();
	    	 } catch (InvocationTargetException e) {
					e.printStackTrace();
	    	 }
	    }
        // Both clients get the same progress bar, so page and chrome progress events update one
        // widget.
        HomeWebViewClient homeWebViewClient = new HomeWebViewClient(progressBar);
        HomeWebChromeClient homeWebChromeClient = new HomeWebChromeClient(progressBar);
        webView.setWebViewClient(homeWebViewClient);
        webView.setWebChromeClient(homeWebChromeClient);
        // The bridge receives this activity, the Handler built with the activity, and the view;
        // page scripts reach it as window.app.
        jso = new JavaScriptObject(this,handler_js, webView);
        webView.addJavascriptInterface(jso, "app");
        // CookieSyncManager must be created before its getInstance calls below, which otherwise
        // throw IllegalStateException.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // All existing cookies are cleared first, so the view holds only the cookies copied from
        // UserDetails.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        if(null!=UserDetails.cookies){
            for(Cookie c :UserDetails.cookies){
            	// A cookie named a with value 1, domain d and path / gives "a=1;domain=d;Path=/;".
            	String cookieString =c.getName() +"="+c.getValue()+";domain=" + c.getDomain() + ";Path="+c.getPath()+";";
            	// Every cookie is stored against the server-address string resource plus
            	// "/appserver"; each cookie's own domain and path travel inside the cookie string.
            	cookieManager.setCookie(this.getString(R.string.nf_server_addr)+"/appserver", cookieString);
				CookieSyncManager.getInstance().sync();
				if(log.isDebugEnabled()){
					log.debug("set cookie to webview:"+c.getName()+";domain="+c.getDomain());
				}
            }
        }
        // If the extra is absent, url is null and is passed on unchanged.
        final String url = this.getIntent().getStringExtra("url");
        // The first page goes through the client's shouldOverrideUrlLoading instead of loadUrl, so
        // it gets the same handling as later navigations.
        homeWebViewClient.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    protected Context getThisActivityContext() {
        return this;
    }

    @Override
    protected String getThisActivityLayoutName() {
        return "webview_activity";
    }
}
