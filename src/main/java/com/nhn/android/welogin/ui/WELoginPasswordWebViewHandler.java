/*
 * Loads a URL in a given WebView with JavaScript enabled and forwards the page's progress to a
 * listener. Success is detected when a URL being loaded contains the password change success path,
 * checked both in shouldOverrideUrlLoading and in onPageStarted. That page is then cancelled or
 * stopped, and onPasswordChangeSuccess is reported instead of the normal page events.
 */
package com.nhn.android.welogin.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nhn.android.welogin.WELoginConstant.WELoginApiType;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows the server's password change page (the guide URL of a first-login answer) in the login
 * screen's web view and reports how it goes: reaching the password change success page
 * (/password/change/mSuccess) means the password was changed.
 */
public class WELoginPasswordWebViewHandler {

	public interface WELoginPasswordWebViewListener {
		void onPageLoadFinishied();

		void onPageLoadStart();

		void onPasswordChangeFail();

		void onPasswordChangeSuccess();

		void onReceivedError();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public boolean startPasswordChangeWebView(WebView webView, String url, final WELoginPasswordWebViewListener listener) {
		// A null view or a blank URL returns false and leaves the view untouched.
		if (webView == null || StringUtils.isBlank(url)) {
			return false;
		}

		webView.getSettings().setJavaScriptEnabled(true);
		// Replaces any client the view already had, so all its page events now go to this
		// listener.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true cancels the navigation, so the success page itself is never
				// shown.
				if (isPasswordChangeSuccessUrl(url)) {
					listener.onPasswordChangeSuccess();
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Checked again here because some loads start without shouldOverrideUrlLoading
				// being called, such as the first loadUrl.
				if (isPasswordChangeSuccessUrl(url)) {
					view.stopLoading();
					listener.onPasswordChangeSuccess();
					return;
				}
				listener.onPageLoadStart();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				listener.onPageLoadFinishied();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				listener.onReceivedError();
			}
		});
		webView.loadUrl(url);
		return true;
	}

	static boolean isPasswordChangeSuccessUrl(String url) {
		// Matches anywhere in the URL, so any host or query string around the success path still
		// counts.
		return url != null && url.contains(WELoginApiType.PASSWORD_CHANGE_SUCCESS.getApiUrl());
	}
}
