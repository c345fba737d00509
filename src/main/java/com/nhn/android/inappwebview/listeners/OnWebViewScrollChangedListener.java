/*
 * Scroll and size callbacks of the web view: the computed scroll offset, over-scroll with clamp
 * flags, and scroll and size changes with their old values.
 */
package com.nhn.android.inappwebview.listeners;

import com.nhn.webkit.WebView;

public interface OnWebViewScrollChangedListener {
	void scrollcomputed(int scrollY);

	void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

	void onScrollChanged(WebView view, int l, int t, int oldl, int oldt);

	void onSizeChanged(WebView view, int w, int h, int ow, int oh);
}
