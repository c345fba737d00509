/*
 * Visited-history callback: gets the web view, the URL and whether the visit was a reload.
 */
package com.nhn.android.inappwebview.listeners;

import com.nhn.webkit.WebView;

public interface OnVisitedHistoryListener {
	void doUpdateVisitedHistory(WebView view, String url, boolean isReload);
}
