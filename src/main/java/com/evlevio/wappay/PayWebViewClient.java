/*
 * Handles page events for the payment web view: when a page with a non-empty URL finishes loading,
 * the loading layout is hidden and the web view is shown and focused.
 */
package com.evlevio.wappay;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PayWebViewClient extends WebViewClient {

	/**
	 * Owner of the loading layout and the web view that onPageFinished toggles.
	 */
	PayWebViewActivity activity;
	
	PayWebViewClient(PayWebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if (!TextUtils.isEmpty(url)) {
			// Visibility is checked first, so later page loads in the same view change nothing.
			if (activity.loadingLayout.getVisibility() == View.VISIBLE) {
				activity.loadingLayout.setVisibility(View.GONE);
			}
			if (activity.webView.getVisibility() == View.GONE) {
				activity.webView.setVisibility(View.VISIBLE);
				activity.webView.requestFocus();
			}
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// 证书校验失败时由默认处理取消加载
		super.onReceivedSslError(view, handler, error);
	}

}
