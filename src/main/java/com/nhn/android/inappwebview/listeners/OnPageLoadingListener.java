/*
 * Gathers the com.nhn.webkit WebView's page-loading callbacks in one interface: start, finish,
 * resource loads, errors and SSL errors. It also has two hooks that return a value:
 * shouldInterceptRequest returns a WebResourceResponseEx and shouldOverrideUrlLoading returns a
 * boolean.
 */
package com.nhn.android.inappwebview.listeners;

import android.graphics.Bitmap;
import android.net.http.SslError;

import com.nhn.webkit.SslErrorHandler;
import com.nhn.webkit.WebResourceResponseEx;
import com.nhn.webkit.WebView;

public interface OnPageLoadingListener {
	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onPageFinished(WebView view, String url);

	void onLoadResource(WebView view, String url);

	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

	WebResourceResponseEx shouldInterceptRequest(WebView view, String url);

	boolean shouldOverrideUrlLoading(WebView view, String url);
}
