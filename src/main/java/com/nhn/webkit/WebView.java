/*
 * Declares what the in-app browser code calls on a web view without naming a platform or engine
 * class. It covers listener setters for page, popup, script, video, history and scroll events;
 * title-bar and scroll helpers; state saved and restored through the neutral history types; and
 * the plain web view calls for loading, navigation, lifecycle and timers.
 */
package com.nhn.webkit;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewParent;

import com.nhn.android.inappwebview.InAppBaseWebView;
import com.nhn.android.inappwebview.listeners.OnFormSubmssionListener;
import com.nhn.android.inappwebview.listeners.OnGeoLocationAgreementListener;
import com.nhn.android.inappwebview.listeners.OnHttpAuthRequestListener;
import com.nhn.android.inappwebview.listeners.OnNaverLoginRequestHandler;
import com.nhn.android.inappwebview.listeners.OnPageLoadingListener;
import com.nhn.android.inappwebview.listeners.OnPopUpWindowListener;
import com.nhn.android.inappwebview.listeners.OnProgessChangedListener;
import com.nhn.android.inappwebview.listeners.OnReceivedPageInfoListener;
import com.nhn.android.inappwebview.listeners.OnRendererCrashListener;
import com.nhn.android.inappwebview.listeners.OnScriptWindowListener;
import com.nhn.android.inappwebview.listeners.OnVideoCustomViewListener;
import com.nhn.android.inappwebview.listeners.OnVisitedHistoryListener;
import com.nhn.android.inappwebview.listeners.OnWebViewScrollChangedListener;

import java.util.Map;

/**
 * Engine-neutral web view: what the in-app browser code calls on a web view, whatever engine
 * draws it.
 */
public interface WebView {

	/**
	 * A hit test reduced to its type code and extra string, as getHitTestResultEx returns it.
	 */
	interface HitTestResult {
		String getExtra();

		int getType();
	}

	// engine-neutral additions
	void addScrollChangeListener(OnWebViewScrollChangedListener listener);

	void removeScrollChangeListener(OnWebViewScrollChangedListener listener);

	void setScrollChangeListener(OnWebViewScrollChangedListener listener);

	void attachView();

	void detachView();

	void clearPage();

	int computeVerticalScrollOffsetFromTrigger();

	WebBackForwardList copyBackForwardListEx();

	/**
	 * restoreStateEx and saveStateEx take the Bundle named inState or outState and return the
	 * history as the neutral WebBackForwardList, so callers read entries through WebHistoryItem.
	 */
	WebBackForwardList restoreStateEx(Bundle inState);

	WebBackForwardList saveStateEx(Bundle outState);

	HitTestResult getHitTestResultEx();

	int getMaxScroll();

	int getNativeScrollX();

	int getNativeScrollY();

	WebSettings getSettingsEx();

	View getThis();

	int getTitleHeight();

	String getWebViewTag();

	void setWebViewTag(String webviewTag);

	void goTop();

	boolean isChromeOverVersion(int version);

	boolean isCustomJSAlert();

	boolean isFromAddView();

	void setFromAddView(boolean b);

	void naverWebViewTitleBarHidden(View v);

	void onSetEmbeddedTitleBar(View view);

	void onHideCustomView();

	void removeFromParent();

	/**
	 * resultMsg is android.os.Message, not the share Message type of the pweconnect package.
	 */
	void setChildWebViewInfo(Message resultMsg, int type, int tabIndex, String tabInfo);

	void setDefaultListeners();

	void setDefaultUserAgent(String optionType);

	void setDefaultWebSettings();

	/**
	 * Both filter types are nested in InAppBaseWebView, so every implementation compiles against
	 * that class.
	 */
	void setDrawFilter(InAppBaseWebView.InAppBaseWebViewDrawFilter filter);

	void setScrollFilter(InAppBaseWebView.InAppBaseWebViewScrollFilter filter);

	void setManualFocusEnabled(boolean enable);

	void setOnGeoLocationAgreementListener(OnGeoLocationAgreementListener listener);

	void setOnHttpAuthRequestListener(OnHttpAuthRequestListener listener);

	void setOnNaverLoginRequestHandler(OnNaverLoginRequestHandler handler);

	void setOnPageLoadingListener(OnPageLoadingListener listener);

	void setOnPopupWindowListener(OnPopUpWindowListener listener);

	void setOnProgressChangedListener(OnProgessChangedListener listener);

	void setOnReceivedPageInfoListener(OnReceivedPageInfoListener listener);

	void setOnRendererCrashListener(OnRendererCrashListener listener);

	void setOnScriptWindowListener(OnScriptWindowListener listener);

	void setOnUrlControlLister(OnFormSubmssionListener listener);

	void setOnVideoCustomViewListener(OnVideoCustomViewListener listener);

	void setOnVisitedHistoryListener(OnVisitedHistoryListener listener);

	void setOpenMultipleWindows(boolean openMultipleWindows, boolean jsOpenWindow);

	void setPageCache();

	void setPageSourceDebug(boolean bSetDebug, boolean bSetScriptDebug);

	void setTextZoom(boolean isLarge);

	void setTitleBar(View titleBar);

	void showTitleBar(boolean visible);

	void setToolbarOnTouchListener(View.OnTouchListener listener);

	/**
	 * The download, chrome and client callbacks use this package's neutral interfaces, not the
	 * android.webkit ones.
	 */
	void setDownloadListener(DownloadListener listener);

	void setWebChromeClient(WebChromeClient client);

	void setWebViewClient(WebViewClient client);

	// platform web view members called through this type
	boolean canGoBack();

	/**
	 * canGoForward and the members after it copy the platform WebView and View signatures, so a
	 * subclass of the platform view that implements this interface gets them from its superclass.
	 */
	boolean canGoForward();

	void clearCache(boolean includeDiskFiles);

	void clearHistory();

	void destroy();

	void freeMemory();

	Context getContext();

	int getId();

	ViewParent getParent();

	String getUrl();

	String getTitle();

	void goBack();

	void goForward();

	void goBackOrForward(int steps);

	boolean isShown();

	void loadUrl(String url);

	/**
	 * The map's entries are sent as additional HTTP headers with the request.
	 */
	void loadUrl(String url, Map<String, String> additionalHttpHeaders);

	/**
	 * historyUrl is what the history records for the loaded data, as in the platform method.
	 */
	void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

	void onPause();

	void onResume();

	void pauseTimers();

	void resumeTimers();

	void reload();

	void requestLayout();

	void stopLoading();

	void setVisibility(int visibility);

	/**
	 * Exposes the object to the page's JavaScript under the given name.
	 */
	void addJavascriptInterface(Object object, String name);
}
