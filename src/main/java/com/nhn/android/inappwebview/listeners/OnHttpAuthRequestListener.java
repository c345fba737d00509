/*
 * Receives an HTTP authentication request from the com.nhn.webkit web view, with its handler, host
 * and realm.
 */
package com.nhn.android.inappwebview.listeners;

import com.nhn.webkit.HttpAuthHandler;
import com.nhn.webkit.WebView;

public interface OnHttpAuthRequestListener {
	void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm);
}
