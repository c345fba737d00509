/*
 * Window callbacks: onCreateWindow gets the Message for the new window, and onCloseWindow gets the
 * window to close.
 */
package com.nhn.android.inappwebview.listeners;

import android.os.Message;

import com.nhn.webkit.WebView;

public interface OnPopUpWindowListener {
	boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

	void onCloseWindow(WebView window);
}
