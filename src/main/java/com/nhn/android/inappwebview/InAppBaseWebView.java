/*
 * Extends the platform WebView so that one object also serves the program's own web-view
 * interface, forwarding most calls to the superclass but turning them into no-ops once destroy has
 * run. Every constructor calls init, which applies default settings and listeners, wraps the
 * settings, and bumps a static counter that destroy lowers again. Scroll, over-scroll, size and
 * scroll-offset events go first to a single listener and then to a listener list, and an optional
 * scroll filter rewrites positions before they reach the superclass. The client setters keep the
 * clients, so that later listener setters can write into their fields. Static helpers check or
 * rebuild the cache databases and add up cache file sizes.
 */
package com.nhn.android.inappwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;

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
import com.nhn.android.inappwebview.listeners.ToolbarHideTrigger;
import com.nhn.android.log.Logger;
import com.nhn.android.system.SystemInfo;
import com.nhn.webkit.HtmlLog;
import com.nhn.webkit.WebBackForwardList;
import com.nhn.webkit.WebEngineDataManager;
import com.nhn.webkit.WebSettings;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Vector;

/**
 * The class-wide NewApi suppression also covers the Lollipop-only calls in setDefaultWebSettings,
 * which run only behind an SDK check.
 */
@SuppressLint("NewApi")
public class InAppBaseWebView extends WebView implements ToolbarHideTrigger, com.nhn.webkit.WebView {
	
	/**
	 * Shared by all instances: init raises it for each new view and destroy lowers it once,
	 * guarded by bIsDestroyed, so it counts views that have not yet been destroyed.
	 */
	protected static int mRefCount = 0;
	
	public boolean bIsFromAddView = false;
	/**
	 * Set only by destroy and never cleared; after that, most overrides skip the platform call and
	 * return 0 or true.
	 */
	public boolean bIsDestroyed = false;

	/**
	 * Built in init over this view's platform settings; getSettingsEx does not return it but wraps
	 * the settings afresh on each call.
	 */
	protected InAppWebViewSettings mSettings = null;
	/**
	 * Stored only through the setWebViewClient overload below, so the casts in destroy and in the
	 * listener setters can assume InAppBaseWebViewClient.
	 */
	protected WebViewClient mWebViewClient = null;
	/**
	 * Stored only through the setWebChromeClient overload below; the casts elsewhere assume
	 * InAppWebChromeClient.
	 */
	protected WebChromeClient mWebChromeClient = null;
	/**
	 * Non-null only while page-source debugging is on, and then also registered as the HTMLOUT
	 * script interface.
	 */
	HtmlLog mHtmlLog = null;
	
	private InAppBaseWebViewScrollFilter mScrollFilter = null;
	private InAppBaseWebViewDrawFilter mDrawFilter = null;
	/**
	 * True after setTitleBar succeeds; showTitleBar keeps it in step, and getTitleHeight reports 0
	 * while it is false.
	 */
	private boolean mIsTitleBarVisible = false;
	private View mTitleBar, mEmptyTitleBar;
	
	/**
	 * Notified before every entry of the list below, on each scroll, over-scroll, size and offset
	 * event.
	 */
	private OnWebViewScrollChangedListener mScrollChagnedListener = null; 
	
	/**
	 * A Vector with no duplicate check, so a listener that is added twice is called twice per
	 * event.
	 */
	private Vector<OnWebViewScrollChangedListener> mScrollChagnedListeners = new  Vector<OnWebViewScrollChangedListener>();

	/**
	 * Opens the download URL through an ACTION_VIEW intent; a failure, such as no activity able to
	 * handle it, is logged and swallowed.
	 */
	final DownloadListener mDefaultDownloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// hand the download over to an external viewer
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				getContext().startActivity(intent);
			} catch (Exception e) {
				Logger.write(e);
			}
		}
	};
	
	/**
	 * Each constructor runs init after the superclass constructor, so the defaults apply whether
	 * the view is created in code or inflated from layout.
	 */
	public InAppBaseWebView(Context context) {
		super(context);
		init(context);
	}

	public InAppBaseWebView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}

	public InAppBaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Adds up File.length of the direct entries of webviewCache in the app cache directory; a
	 * subfolder adds only its own length, not its contents, and a missing folder gives 0 because
	 * listFiles returns null.
	 */
	public static long getFileCacheSize(Context context) {
		File rootCache = new File(context.getApplicationContext().getCacheDir(), "webviewCache");

		long totalSize = 0;
		if (rootCache != null) {
			File[] cacheFileList = rootCache.listFiles();
			if (cacheFileList != null) {
				for (File file : cacheFileList) {
					totalSize += file.length();
				}
			}
		}
		return totalSize;
	}

	/**
	 * True only when the URL begins with "javascript:"; a null or empty URL gives false.
	 */
	private boolean isJSCommand(String url) {
		return !TextUtils.isEmpty(url)? TextUtils.indexOf(url, "javascript:") == 0 : false;
	}

	/**
	 * Returns false once webviewCache.db opens and closes; any Throwable, or a null database,
	 * makes it return true. Opening also creates the file when it is absent.
	 */
	public static final boolean isWebViewProbablyCorrupt(Context context) {
		try{
			SQLiteDatabase db = context.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
			if(db != null){
				db.close();
				return false;
			}			
		} catch(Throwable e){
			Logger.w("InAppBaseWebView", e);
		}
		return true;	
	}
	/**
	 * On an SQLiteException the file is deleted and created again. The method returns false only
	 * when that recovery throws; when deleteDatabase returns false, nothing is recreated and the
	 * result is still true.
	 */
	public static boolean validateWebViewCacheDb(Context context) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);

			if (db != null) {
				db.close();
			}
		} catch (SQLiteException e) {
			try {
				if (context.deleteDatabase("webviewCache.db")) {
					SQLiteDatabase db = context.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
					if (db != null) {
						db.close();
					}	
				}		
			} catch (Exception ne) {
				ne.printStackTrace();
				return false;
			}
		}	
		return true;
	}
	
	/**
	 * Does its work only when SystemInfo.isSupportWebCache is false; otherwise it returns true
	 * without touching any file. A failed recovery of webview.db returns false at once, and the
	 * cache database is then never checked.
	 */
	public static boolean validateWebViewDb(Context context){

		boolean result = true;	
		if(!SystemInfo.isSupportWebCache()){
			try {
				SQLiteDatabase db = context.openOrCreateDatabase("webview.db", Context.MODE_PRIVATE, null);

				if(db != null){
					db.close();
				}
			} catch (SQLiteException e) {
				try {
					if (context.deleteDatabase("webview.db")) {
						SQLiteDatabase db = context.openOrCreateDatabase("webview.db", Context.MODE_PRIVATE, null);
						if(db != null){
							db.close();
						}		
					}		
				} catch (Exception ne) {
					ne.printStackTrace();
					return false;
				}
			}
			// The overall result comes from the cache database check, once webview.db has opened
			// or been rebuilt.
			result = validateWebViewCacheDb(context);
		} 	
		return result;
	}

	@Override
	public void addScrollChangeListener(OnWebViewScrollChangedListener listener){
		mScrollChagnedListeners.add(listener);
	}

	@Override
	public void attachView() {
		
	}

	public void clearData(int type) {
		WebViewDatabase.getInstance(getContext());
	}

	/**
	 * Empties the page by running script that clears the html element's content; it calls
	 * super.loadUrl, so the call is not logged, and any exception is ignored.
	 */
	@Override
	public void clearPage() {
		if(!bIsDestroyed){
			try {
				super.loadUrl("javascript:document.getElementsByTagName('html')[0].innerHTML = '';");
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Stops loading and drops animations, disappearing children and the drawing cache before
	 * asking for a collection; System.gc is only a hint.
	 */
	protected void compactMemory() {
		stopLoading();
		clearAnimation();
		clearDisappearingChildren();
		destroyDrawingCache();
		System.gc();
	}


	/**
	 * Listeners receive the offset each time the view system computes it, for instance while
	 * drawing scrollbars, so the calls can be frequent. After destroy it returns 0 and notifies no
	 * one.
	 */
	@Override
	public int computeVerticalScrollOffset() {
		int scroll = 0;
		if(!bIsDestroyed){
			scroll = super.computeVerticalScrollOffset();
			
			if (mScrollChagnedListener != null) {
				mScrollChagnedListener.scrollcomputed(scroll);
			}
			
			if (mScrollChagnedListeners.size() > 0) {
				for  (OnWebViewScrollChangedListener l : mScrollChagnedListeners) {
					l.scrollcomputed(scroll);
				}
			}
			

		}
		
		return scroll;
	}
	
	/**
	 * Goes through the override above, so callers of this trigger method also fire the listener
	 * callbacks.
	 */
	@Override
	public int computeVerticalScrollOffsetFromTrigger() {
		return computeVerticalScrollOffset();
	}

	@Override
	public WebBackForwardList copyBackForwardListEx() {
		return new InAppWebViewCompat.WebBackForwardListEx(copyBackForwardList());
	}


	/**
	 * The flag is set first, so any later or nested call is a no-op. Script is switched off, and
	 * each client is finished and unset before super.destroy. The counter drops only here, once
	 * per view.
	 */
	@Override
	public void destroy() {
		if (!bIsDestroyed) {
			bIsDestroyed = true;
			getSettings().setJavaScriptEnabled(false);

			if (mWebViewClient != null) {
				((InAppBaseWebViewClient)mWebViewClient).finish();
				super.setWebViewClient(null);
				mWebViewClient = null;
			}

			if (mWebChromeClient != null) {
				((InAppWebChromeClient)mWebChromeClient).finish();
				mWebChromeClient = null;
				super.setWebChromeClient(null);
			}
			
			super.destroy();

			mRefCount--;
		}
	}

	@Override
	public void detachView() {		
	}

	/**
	 * After super.findAll highlights the matches, this tries the hidden setFindIsUp(true) by
	 * reflection. When that method is absent the exception is swallowed, and the match count is
	 * still returned.
	 */
	@Override
	public int findAll(String find) {
		int result = 0;

		if(!bIsDestroyed){
			result = super.findAll(find);

			try {
				Method findInPage = WebView.class.getMethod("setFindIsUp", boolean.class);                
				findInPage.invoke(this, true);
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Returns the vertical scroll range in view pixels, not the platform's content height.
	 */
	@Override
	public int getContentHeight() {
		return computeVerticalScrollRange();
	}

	@Override
	public com.nhn.webkit.WebView.HitTestResult getHitTestResultEx() {
		return new HitTestResultEx(super.getHitTestResult());
	}
	
	/**
	 * Adapts the platform hit-test result; a null result reports an empty extra and type -1.
	 */
	class HitTestResultEx implements com.nhn.webkit.WebView.HitTestResult {
		WebView.HitTestResult result;
		
		public HitTestResultEx(WebView.HitTestResult result) {
			this.result = result;
		}

		@Override
		public String getExtra() {
			return (result == null)? "" : 
				result.getExtra();
		}

		@Override
		public int getType() {
			return (result == null)? -1 : 
				result.getType();
		}
		
	}
	
	public InAppWebViewSettings getInAppWebViewSettings() {
		return mSettings;
	}

	/**
	 * For example, a scroll range of 3000 and a measured height of 800 give 2200; content shorter
	 * than the view gives a negative value.
	 */
	@Override
	public int getMaxScroll() {
		return super.computeVerticalScrollRange()-getMeasuredHeight();
	}

	@Override
	public int getNativeScrollX() {
		return getScrollX();
	}

	@Override
	public int getNativeScrollY() {
		return getScrollY();
	}

	
	public String getPageSource() {
		return (mHtmlLog != null)? mHtmlLog.getPageSource() : null;
	}

	@Override
	public WebSettings getSettingsEx() {
		return new InAppWebViewSettings(getSettings());
	}

	@Override
	public View getThis() {
		return this;
	}
	
	@Override
	public int getTitleHeight() {
		return (mTitleBar != null && mIsTitleBarVisible)? mTitleBar.getHeight() : 0;
	}


	@Override
	public int getVisibleTitleHeight() {
		return 0;
	}

	private String tag = null;
	@Override
	public String getWebViewTag() {
		return tag;
	}
	@Override
	public void goBack() {
		if(!bIsDestroyed){
			super.goBack();
		}
	}

	@Override
	public void goBackOrForward(int val) {
		if(!bIsDestroyed){
			super.goBackOrForward(val);
		}
	}

	@Override
	public void goForward() {
		if(!bIsDestroyed){
			super.goForward();
		}
	}

	@Override
	public void goTop() {
		scrollTo(0,0);
	}

	/**
	 * Reads the major version that follows "Chrome/" in the user agent. For "Chrome/44.0.2403" the
	 * text between offset p1+7 and the next dot is "44", and 44 >= 40 gives true. A missing token,
	 * a token at index 0, no dot, or a non-numeric part all give false.
	 */
	boolean hasJSAlertBug() {
		String ua = getSettings().getUserAgentString();
		int p1 = ua.indexOf("Chrome/");
		if (p1 > 0) {
			int p2 = ua.indexOf(".", p1+7);
			if (p2 > 0) {
				String s = ua.substring(p1+7, p2).trim();
				try {
					return Integer.parseInt(s) >= 40;
				} catch (Exception e) {
				}
			}
		}
		return false;
	}

	/**
	 * Settings and listeners are applied before mSettings wraps the settings. The empty title bar
	 * starts GONE and serves as the placeholder that showTitleBar embeds when hiding.
	 */
	protected void init(Context context) {
		setDefaultWebSettings();
		setDefaultListeners();

		mSettings = new InAppWebViewSettings(getSettings());
		
		mRefCount++;
		
		mEmptyTitleBar = new View(context);
		mEmptyTitleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mEmptyTitleBar.setVisibility(View.GONE);
	}

	/**
	 * Same parse as hasJSAlertBug with a caller-chosen threshold; for example, "Chrome/29.0" with
	 * version 30 gives false.
	 */
	@Override
	public boolean isChromeOverVersion(int version) {
		String ua = getSettings().getUserAgentString();
		int p1 = ua.indexOf("Chrome/");
		if (p1 > 0) {
			int p2 = ua.indexOf(".", p1+7);
			if (p2 > 0) {
				String s = ua.substring(p1+7, p2).trim();
				try {
					return Integer.parseInt(s) >= version;
				} catch (Exception e) {
				}
			}
		}
		return false;
	}

	/**
	 * Filled in by the final line of setDefaultWebSettings from hasJSAlertBug.
	 */
	boolean mCustomJSAlert = false;
	
	@Override
	public boolean isCustomJSAlert() {
		return mCustomJSAlert;
	}
	
	@Override
	public boolean isFromAddView() {
		return bIsFromAddView;
	}

	/**
	 * Keeps only the latest URL in the static WebEngineDataManager.mUrlLog, overwriting it each
	 * time, with [CLK] or [LOD] appended. Script URLs are skipped, and a null URL is stored as "
	 * null[LOD]".
	 */
	protected void logUrl(String url, boolean onClick) {
		if (TextUtils.isEmpty(url) || !this.isJSCommand(url)) {
			if (onClick) {
				WebEngineDataManager.mUrlLog = " " + url + "[CLK]";
			} else {
				WebEngineDataManager.mUrlLog = " " + url + "[LOD]";
			}
		}
	}
	
	@Override
	public void loadUrl(String url) {
		if(!bIsDestroyed){
			logUrl(url, false);
			super.loadUrl(url);
		}
	}

	/**
	 * Unlike the single-argument overload, this one does not call logUrl.
	 */
	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		if(!bIsDestroyed){
			super.loadUrl(url, additionalHttpHeaders);
		}
	}

	@Override
	public void naverWebViewTitleBarHidden(View v) {
		
	}

	/**
	 * The draw filter runs after the page is drawn, so anything it paints lies on top of the
	 * content; a destroyed view draws nothing.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if(!bIsDestroyed){
			super.onDraw(canvas);
			if (mDrawFilter != null) {
				mDrawFilter.onAfterDraw(canvas);
			}
		}
	}

	@Override
	public void onHideCustomView() {
		if (mWebChromeClient != null){
			((InAppWebChromeClient)mWebChromeClient).onHideCustomView();
		}
	}

	/**
	 * Listeners are notified before super.onOverScrolled runs, and they get the positions as
	 * given.
	 */
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		if(!bIsDestroyed){
			if (mScrollChagnedListener != null) {
				mScrollChagnedListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
			}
			if (mScrollChagnedListeners.size() > 0){
				for (OnWebViewScrollChangedListener l : mScrollChagnedListeners) {
					l.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
				}
			}
			super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		}
	}

	/**
	 * Listeners see raw positions; the filter changes only the new l and t handed to super, never
	 * oldl or oldt.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		if (!bIsDestroyed) {
			if (mScrollChagnedListener != null) {
				mScrollChagnedListener.onScrollChanged(this, l, t, oldl, oldt);
			}

			if (mScrollChagnedListeners.size() > 0) {
				for (OnWebViewScrollChangedListener listener : mScrollChagnedListeners) {
					listener.onScrollChanged(this, l, t, oldl, oldt);
				}
			}

			if (mScrollFilter != null) {
				l = mScrollFilter.filterX(l);
				t = mScrollFilter.filterY(t);
			}

			super.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public void onSetEmbeddedTitleBar(View view) {		
	}


	/**
	 * Listeners are told of the new size before super.onSizeChanged runs; after destroy nothing is
	 * forwarded.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		if(!bIsDestroyed){
			if (mScrollChagnedListener != null) {
				mScrollChagnedListener.onSizeChanged(this, w, h, ow, oh);
			}
			
			if (mScrollChagnedListeners.size() > 0){
				for (OnWebViewScrollChangedListener l : mScrollChagnedListeners) {
					l.onSizeChanged(this, w, h, ow, oh);
				}
			}
			
		super.onSizeChanged(w, h, ow, oh);
		}
	}

	/**
	 * Set by setToolbarOnTouchListener; onTouchEvent calls it on each event but ignores its return
	 * value.
	 */
	protected View.OnTouchListener mTouchListener = null;

	/**
	 * Returns false, so installing it as the touch listener never stops the view's own
	 * onTouchEvent.
	 */
	protected final View.OnTouchListener mDefaultOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// let the web view handle the event itself
			return false;
		}
	};

	/**
	 * After destroy, events are reported as consumed and never reach the page.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!bIsDestroyed) {
			if (mTouchListener != null) {
				mTouchListener.onTouch(this, ev);
			}
			return super.onTouchEvent(ev);	
		}
		return true;
	}

	/**
	 * After destroy, clicks and long clicks report handled without running their actions.
	 */
	@Override
	public boolean performClick() {
		return !bIsDestroyed? super.performClick() : true;
	}

	@Override
	public boolean performLongClick() {
		return !bIsDestroyed? super.performLongClick() : true;
	}

	/**
	 * Assumes the parent, when present, is a ViewGroup.
	 */
	@Override
	public void removeFromParent() {
		ViewGroup vg = (ViewGroup)getParent();
		if (vg != null) {
			vg.removeView(this);
		}
	}

	@Override
	public void removeScrollChangeListener(OnWebViewScrollChangedListener listener){
		mScrollChagnedListeners.remove(listener);
	}


	@Override
	public WebBackForwardList restoreStateEx(Bundle inState) {
		return new InAppWebViewCompat.WebBackForwardListEx(restoreState(inState));
	}

	@Override
	public WebBackForwardList saveStateEx(Bundle outState) {
		return new InAppWebViewCompat.WebBackForwardListEx(saveState(outState));
	}

	/**
	 * goTop also passes through here, so an installed filter can move the target away from 0,0.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if (!bIsDestroyed) {
			if (mScrollFilter != null) {
				x = mScrollFilter.filterX(x);
				y = mScrollFilter.filterY(y);
			}
			super.scrollTo(x, y);
		}
	}

	/**
	 * Tries the hidden selectText first, then the hidden emulateShiftHeld, and finally dispatches
	 * a synthetic left-shift key-down; a method that is absent throws and moves control to the
	 * next step.
	 */
	public void selectAndCopyText(){
		try {
			Method emulateShiftHeld = WebView.class.getMethod("selectText");                
			emulateShiftHeld.invoke(this);
		} catch (Exception e) {
			try {
				Method emulateShiftHeld = WebView.class.getMethod("emulateShiftHeld");                
				emulateShiftHeld.invoke(this);
			} catch (Exception e2) {
				// fall back to a simulated shift key press
				KeyEvent shiftPressEvent = new KeyEvent(0,0,KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_SHIFT_LEFT,0,0);
				shiftPressEvent.dispatch(this);  

			}
		}
	}

	/**
	 * The view is tagged and handed to the transport only when the message carries one; under the
	 * platform's window-creation pattern, resultMsg must still be sent afterwards.
	 */
	@Override
	public void setChildWebViewInfo(Message resultMsg, int type, int tabIndex, String tabInfo) {
		WebViewTransport transport = (WebViewTransport)resultMsg.obj;
		if(transport != null){
			setTag(Integer.valueOf(type));
			setTag(tabIndex, tabInfo);
			transport.setWebView(this);		
		}
	}

	@Override
	public void setDefaultListeners() {
		setOnTouchListener(mDefaultOnTouchListener);
	}

	/**
	 * Adds the option key after a space each time it is called, so two calls append it twice.
	 */
	@Override
	public void setDefaultUserAgent(String optionType) {
		String optionUserAgent = InAppWebViewSettings.getNaverUserAgentKey(getContext(), optionType, false, null);
		getSettings().setUserAgentString( getSettings().getUserAgentString() + " " + optionUserAgent);		
	}

	/**
	 * Runs from init before mSettings exists, and so works on the platform settings directly.
	 */
	@Override
	public void setDefaultWebSettings() {
		android.webkit.WebSettings settings = getSettings();

		settings.setJavaScriptEnabled(true);

		// 보여지도록 기본적으로 설정
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		if (SystemInfo.canPinchZoomOnlyInWebView()) {
			settings.setDisplayZoomControls(false);

		}
		// web view 표시
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// 비밀번호 저장을 하지 않는다.
		settings.setSavePassword(false);
		settings.setDefaultTextEncodingName("EUC-KR");

		// 플러그인 기본 설정
		if (SystemInfo.isPluginSupported()) {
			settings.setPluginState(android.webkit.WebSettings.PluginState.ON);
		}
		// 시작시에 Focus 설정을 하지 않는다.
		settings.setNeedInitialFocus(false);
		// localStorage를 위해서 설정함
		settings.setDomStorageEnabled(true);
		// 파일 액세스와 지역정보 설정
		settings.setAllowFileAccess(true);
		settings.setGeolocationEnabled(true);

		settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH);		
		settings.setDatabaseEnabled(true);
		settings.setDatabasePath("/data/data/"+getContext().getPackageName()+"/database");

		if(SystemInfo.isSupportWebCache()){
			settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);

			// 8 * 1024 * 1024 = 8388608 bytes for the app cache.
			settings.setAppCacheMaxSize(8 * 1024 * 1024);
			String appCachePath = "/data/data/" + getContext().getPackageName() + "/cache";
			settings.setAppCachePath(appCachePath);
			settings.setAppCacheEnabled(true);

		} else {
			settings.setAppCacheEnabled(false);
		}

		setVerticalScrollbarOverlay(true);
		setHorizontalScrollbarOverlay(true);

		// When autoplay is not the platform default, media may start without a user gesture.
		if (!SystemInfo.isAutoPlayDefault()){
			settings.setMediaPlaybackRequiresUserGesture(false);
		}

		// window.open 지원렬 설정
		setOpenMultipleWindows(false, false);

		// These calls exist only from Lollipop on, so older devices keep their platform defaults.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
			enableSlowWholeDocumentDraw();
		}

		// Computed last, from the user agent string these settings leave unchanged.
		mCustomJSAlert = hasJSAlertBug();
	}

	/**
	 * Wraps the program's listener in an adapter so the platform can call it.
	 */
	@Override
	public void setDownloadListener(com.nhn.webkit.DownloadListener listener) {
		super.setDownloadListener(new InAppWebViewCompat.DownloadListenerEx(listener));
	}

	@Override
	public void setDrawFilter(InAppBaseWebViewDrawFilter filter) {
		mDrawFilter = filter;
	}

	/**
	 * Calls the hidden static CacheManager.setCacheDisabled with the flag inverted; a missing
	 * class or method, or any other Throwable, is logged, and the method then returns false.
	 */
	protected boolean setFileCacheEnabled(boolean enable) {
		boolean success = true;

		String className = "android.webkit.CacheManager";
        String methodName = "setCacheDisabled";
		Class<?> clz = null;
        Method method = null;

        try {
        	clz = Class.forName(className);
        	method = clz.getDeclaredMethod(methodName, boolean.class);
            method.setAccessible(true);
            method.invoke(null, !enable);
        }
        catch (Throwable e) {
        	success = false;
        	Logger.e("NaverSearch", "Cache Reflection failed", e);
        }

        return success;
    }

	@Override
	public void setFromAddView(boolean b) {
		bIsFromAddView = b;
	}

	@Override
	public void setManualFocusEnabled(boolean enable) {
		
	}

	/**
	 * This setter and those that follow store the listener into a field of the current client;
	 * with no client set yet, the listener is dropped, so clients must be set first.
	 */
	@Override
	public void setOnGeoLocationAgreementListener(
			OnGeoLocationAgreementListener listener) {
		if (mWebChromeClient != null) {
			((InAppWebChromeClient)mWebChromeClient).mGeoLocationAgreementListener = listener;
		}
	}

	@Override
	public void setOnHttpAuthRequestListener(OnHttpAuthRequestListener listener) {
		if (mWebViewClient != null) {
			((InAppBaseWebViewClient)mWebViewClient).mHttpAuthRequestListener = listener;
		}
	}

	@Override
	public void setOnNaverLoginRequestHandler(OnNaverLoginRequestHandler handler) {
		if (mWebViewClient != null) {
			((InAppBaseWebViewClient)mWebViewClient).mLoginRequestHandler = handler;
		}
	}

	@Override
	public void setOnPageLoadingListener(OnPageLoadingListener listener) {
		if (mWebViewClient != null) {
			((InAppBaseWebViewClient)mWebViewClient).mPageLoadingListener = listener;
		}
	}

	@Override
	public void setOnPopupWindowListener(OnPopUpWindowListener listener) {
		if (mWebChromeClient != null) {
			((InAppWebChromeClient)mWebChromeClient).mPopUpWindowListener = listener;
		}
	}

	@Override
	public void setOnProgressChangedListener(OnProgessChangedListener listener) {
		if (mWebChromeClient != null) {
			((InAppWebChromeClient)mWebChromeClient).mProgessChangedListener = listener;
		}
	}

	@Override
	public void setOnReceivedPageInfoListener(OnReceivedPageInfoListener listener) {
		if (mWebChromeClient != null) {
			((InAppWebChromeClient)mWebChromeClient).mReceivedPageInfoListener = listener;
		}
	}

	@Override
	public void setOnRendererCrashListener(OnRendererCrashListener listener) {
		
	}

	@Override
	public void setOnScriptWindowListener(OnScriptWindowListener listener) {
		if (mWebChromeClient != null) {
			((InAppWebChromeClient)mWebChromeClient).mScriptWindowListener = listener;
		}
	}

	@Override
	public void setOnUrlControlLister(OnFormSubmssionListener listener) {
		if (mWebViewClient != null) {
			((InAppBaseWebViewClient)mWebViewClient).mUrlControlListener = listener;
		}
	}

	@Override
	public void setOnVideoCustomViewListener(OnVideoCustomViewListener listener) {
		if (mWebChromeClient != null){
			((InAppWebChromeClient)mWebChromeClient).mVideoCustomViewListener = listener;
		}
	}

	@Override
	public void setOnVisitedHistoryListener(OnVisitedHistoryListener listener) {
		if (mWebViewClient != null) {
			((InAppBaseWebViewClient)mWebViewClient).mVisitedHistoryListener = listener;
		}
	}

	/**
	 * Applies the two flags straight to the platform settings; init calls it with false, false.
	 */
	@Override
	public void setOpenMultipleWindows(boolean openMultipleWindows, boolean jsOpenWindow) {
		android.webkit.WebSettings settings = getSettings();

		settings.setSupportMultipleWindows(openMultipleWindows);
		settings.setJavaScriptCanOpenWindowsAutomatically(jsOpenWindow);
	}

	/**
	 * Only when SystemInfo.isFixInKK is false. When WebSettingsClassic is missing, it falls back
	 * to WebSettings.setPageCacheCapacity; a failure inside the first branch is only logged, with
	 * no fallback.
	 */
	@Override
	public void setPageCache() {
		if(!SystemInfo.isFixInKK()){
			try {
				Class<?> webSettingsClassicClass = Class.forName("android.webkit.WebSettingsClassic");
				try {
					Method setPageCacheCapacity = webSettingsClassicClass.getMethod("setPageCacheCapacity", new Class[] { Integer.TYPE });
					setPageCacheCapacity.invoke(getSettings(), new Object[] { Integer.valueOf(2) });

					Method setProperty = webSettingsClassicClass.getMethod("setProperty", new Class[] {String.class, String.class });
					setProperty.invoke(getSettings(), new Object[] {"use_minimal_memory", "false"});
				} catch (Exception e) {
					Logger.write(e);
				} 
			} catch (Exception e) {
				try {
					Method setPageCacheCapacity = android.webkit.WebSettings.class.getMethod("setPageCacheCapacity", new Class[] { Integer.TYPE });
					setPageCacheCapacity.invoke(getSettings(), new Object[] { Integer.valueOf(2) });
				} catch (Exception ne) {
					Logger.write(ne);
				}
			}
		}
	}

	/**
	 * Enabling again replaces the HtmlLog object under the same interface name. The script-debug
	 * flag reaches the client apart from the first flag, and only when a client is set.
	 */
	@Override
	public void setPageSourceDebug(boolean bSetDebug, boolean bSetScriptDebug) {
		if (bSetDebug) {
			mHtmlLog = new HtmlLog();
			this.addJavascriptInterface(mHtmlLog, "HTMLOUT");
		} else if (mHtmlLog != null) {
			this.removeJavascriptInterface("HTMLOUT");
			mHtmlLog = null;
		}
		if (mWebViewClient != null) {
			((InAppBaseWebViewClient)mWebViewClient).mDebugScript = bSetScriptDebug;
		}
	}

	@Override
	public void setScrollChangeListener(
			OnWebViewScrollChangedListener listener) {
		mScrollChagnedListener = listener;
	}

	@Override
	public void setScrollFilter(InAppBaseWebViewScrollFilter filter) {
		mScrollFilter = filter;
	}
	/**
	 * Sets 120 or 100 percent, and only where SystemInfo reports text zoom support.
	 */
	@Override
	public void setTextZoom(boolean isLarge) {
		if (SystemInfo.isSupportedTextZoom()) {
			if (isLarge) {
				getSettings().setTextZoom(120);
			} else {
				getSettings().setTextZoom(100);
			}
		}
	}

	/**
	 * A null bar or the bar already set is ignored. The bar is either embedded through the hidden
	 * setEmbeddedTitleBar or added as a child, and it is recorded and marked visible only when
	 * that step does not throw.
	 */
	@Override
	public void setTitleBar(View titleBar) {
		if (titleBar != null && mTitleBar != titleBar) {
			try {
				if (SystemInfo.isWebViewTitleBarEmbeddedable()) {
					Method setEmbeddedTitleBar = WebView.class.getMethod("setEmbeddedTitleBar", new Class[] { View.class });
					setEmbeddedTitleBar.invoke(this,  titleBar);
				} else {
					this.addView(titleBar);
				}
				mTitleBar = titleBar;
				mIsTitleBarVisible = true;
			} catch (Exception e) {
				Logger.write(e);
			} 
		}
	}

	@Override
	public void setToolbarOnTouchListener(View.OnTouchListener listener) {
		mTouchListener = listener;
	}

	@Override
	public void setWebChromeClient(final com.nhn.webkit.WebChromeClient client) {
		mWebChromeClient = (InAppWebChromeClient) client;
		super.setWebChromeClient((WebChromeClient) client);
	}

	@Override
	public void setWebViewClient(com.nhn.webkit.WebViewClient client) {
		mWebViewClient = (InAppBaseWebViewClient) client;
		super.setWebViewClient((InAppBaseWebViewClient) client);
	}

	@Override
	public void setWebViewTag(String webviewTag) {
		tag  = webviewTag;
	}

	/**
	 * In embedded mode, hiding swaps in the empty placeholder; otherwise the bar's visibility
	 * switches to GONE. With no bar set, nothing changes, the flag included.
	 */
	@Override
	public void showTitleBar(boolean visible) {
		if (mTitleBar != null) {
			try {					
				if (SystemInfo.isWebViewTitleBarEmbeddedable()) {
					Method setEmbeddedTitleBar = WebView.class.getMethod("setEmbeddedTitleBar", new Class[] { View.class });
					setEmbeddedTitleBar.invoke(this,  (visible)? mTitleBar : mEmptyTitleBar);
				}
				else
				{
					mTitleBar.setVisibility((visible)? View.VISIBLE : View.GONE);					
				}

				mIsTitleBarVisible = visible;
			} catch (Exception e) {
				Logger.write(e);
			} 
		}
	}

	
	/**
	 * Maps scroll positions; scrollTo and onScrollChanged both apply it per axis.
	 */
	public static interface InAppBaseWebViewScrollFilter {
		
		public int filterX(int scrollX);
		
		public int filterY(int scrollY);
	}
	
	
	/**
	 * Called after each draw of a view that has not been destroyed, with the same canvas.
	 */
	public static interface InAppBaseWebViewDrawFilter {
		
		public void onAfterDraw(Canvas canvas);
	}
}
