/*
 * Full-screen video hooks: show a custom view with its callback, optionally with a requested
 * orientation, hide it, supply a poster and a loading view, and report whether one is showing.
 */
package com.nhn.android.inappwebview.listeners;

import android.graphics.Bitmap;
import android.view.View;

import com.nhn.webkit.WebChromeClient;

public interface OnVideoCustomViewListener {
	boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

	boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, int requestedOrientation);

	boolean onHideCustomView();

	Bitmap getDefaultVideoPoster();

	View getVideoLoadingProgressView();

	boolean isShowing();
}
