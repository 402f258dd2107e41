/*
 * Keeps link navigation inside the same WebView and shows the given progress bar while a page
 * loads, hiding it when loading finishes.
 */
package com.mitetia.mobile.webview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 在本WebView内打开链接，加载时显示进度条
 */
public class HomeWebViewClient extends WebViewClient {
	private ProgressBar progressBar;

	public HomeWebViewClient(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true after loading the URL in the same view tells the WebView that the
		// navigation is already handled.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		progressBar.setVisibility(View.GONE);
	}
}
