/*
 * Two callbacks, one for login requests and one for logout requests; each gets the URL and returns
 * a boolean.
 */
package com.nhn.android.inappwebview.listeners;

public interface OnNaverLoginRequestHandler {
	boolean onRequestLogin(String url, boolean isLogin);

	boolean onRequestLogout(String url);
}
