/*
 * The per-view settings the app sets: user agent, zoom, JavaScript, cache mode, viewport and
 * overview mode, plus a read-back of the text zoom.
 */
package com.nhn.webkit;

public interface WebSettings {
	void setUserAgentString(String value);

	String getUserAgentString();

	void setBuiltInZoomControls(boolean result);

	void setSupportZoom(boolean supportZoom);

	void setJavaScriptEnabled(boolean flag);

	void setCacheMode(int mode);

	int getCacheMode();

	void setUseWideViewPort(boolean use);

	void setLoadWithOverviewMode(boolean overview);

	int getTextZoom();
}
