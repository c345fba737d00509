/*
 * One callback with the web view and its new loading progress.
 */
package com.nhn.android.inappwebview.listeners;

import com.nhn.webkit.WebView;

public interface OnProgessChangedListener {
	void onProgressChanged(WebView view, int newProgress);
}
