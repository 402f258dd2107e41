/*
 * Moves a ProgressBar to the WebView's load progress.
 */
package com.mitetia.mobile.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 进度条跟随页面加载进度
 */
public class HomeWebChromeClient extends WebChromeClient {
	private ProgressBar progressBar;

	public HomeWebChromeClient(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// newProgress runs from 0 to 100, which matches the ProgressBar's default maximum. The bar
		// is not hidden when loading finishes.
		progressBar.setProgress(newProgress);
		super.onProgressChanged(view, newProgress);
	}
}
