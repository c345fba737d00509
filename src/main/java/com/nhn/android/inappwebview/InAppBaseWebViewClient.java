/*
 * Adapts Android's WebViewClient callbacks to the library's own listener and plug-in model. Each
 * callback first hands the event to the matching registered listener, casting the view to the
 * library's WebView type and wrapping platform handlers, and falls back to the platform default
 * when no listener is set. A navigation request passes through three stages in order: the login
 * handler, the page-loading listener's own override, then the plug-in list. Connection errors with
 * code -6 are retried through the shared retryCount and lastFailingUrl state, which onPageFinished
 * and the error path reset. The plug-in list stays empty until init is called, and finish empties
 * it and clears every listener.
 */
package com.nhn.android.inappwebview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nhn.android.inappwebview.listeners.OnFormSubmssionListener;
import com.nhn.android.inappwebview.listeners.OnHttpAuthRequestListener;
import com.nhn.android.inappwebview.listeners.OnNaverLoginRequestHandler;
import com.nhn.android.inappwebview.listeners.OnPageLoadingListener;
import com.nhn.android.inappwebview.listeners.OnVisitedHistoryListener;
import com.nhn.android.inappwebview.plugins.DefaultUriPlugIn;
import com.nhn.android.inappwebview.plugins.NaverRedirectPlugIn;
import com.nhn.android.log.Logger;
import com.nhn.android.system.NetworkInfo;
import com.nhn.android.system.SystemInfo;
import com.nhn.webkit.UrlHelper;
import com.nhn.webkit.WebResourceResponseEx;
import com.nhn.webkit.WebServicePlugin;

import java.util.Iterator;
import java.util.Vector;

public class InAppBaseWebViewClient extends WebViewClient implements com.nhn.webkit.WebViewClient {

    static final String TAG = "InAppBaseWebViewClient";
    /**
     * Consulted in insertion order by processUrl, so the first plug-in added sees each URL before
     * the later ones.
     */
    public Vector<WebServicePlugin> mPlugInList = new Vector<WebServicePlugin>();
    public OnNaverLoginRequestHandler mLoginRequestHandler = null;
    public OnPageLoadingListener mPageLoadingListener = null;
    public OnFormSubmssionListener mUrlControlListener = null;
    public OnHttpAuthRequestListener mHttpAuthRequestListener = null;
    public OnVisitedHistoryListener mVisitedHistoryListener = null;
    public boolean mDebugScript = false;

    /**
     * Countdown of silent reloads left for lastFailingUrl; 1 is the value clearErrorInfo restores.
     */
    int retryCount = 1;
    /**
     * URL of the most recent retried failure; empty means no failure is being tracked.
     */
    String lastFailingUrl = "";

    public InAppBaseWebViewClient(Activity owner) {}

    /**
     *
     * 플러그인들을 초기화한다.
     *
     * @param webServiceIActivity 플러그인들이 가지는 이벤트를 처리해 줄 액티비티 또는 프래그먼트
     */
    private void initPlugIns(WebServicePlugin.IWebServicePlugin webServiceIActivity) {
        // The redirect plug-in goes in first so it is checked before the default URI plug-in.
        mPlugInList.add(new NaverRedirectPlugIn());
        mPlugInList.add(new DefaultUriPlugIn(webServiceIActivity));
    }

    /**
     * Restores the starting retry state, so the next failure on any URL gets a fresh count.
     */
    protected void clearErrorInfo() {
        retryCount = 1;
        lastFailingUrl = "";
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (mVisitedHistoryListener != null)
            mVisitedHistoryListener.doUpdateVisitedHistory((com.nhn.webkit.WebView) view, url, isReload);

        // This back-stack check only logs; it does not change navigation.
        if (view.canGoBack() == false) {
            Logger.d("WEBVIEW", "Back but no histoty");
        }
    }

    /**
     * After this, every callback falls back to platform defaults, and shouldOverrideUrlLoading
     * returns false because no handler, listener or plug-in remains.
     */
    public void finish() {
        mPlugInList.removeAllElements();
        mLoginRequestHandler = null;
        mPageLoadingListener = null;
        mUrlControlListener = null;
        mHttpAuthRequestListener = null;
        mVisitedHistoryListener = null;
    }

    public void init(WebServicePlugin.IWebServicePlugin webServiceIActivity) {
        initPlugIns(webServiceIActivity);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mPageLoadingListener != null)
            mPageLoadingListener.onPageFinished((com.nhn.webkit.WebView) view, url);

        // Works only if the page can reach an object named HTMLOUT; the script runs by loading a
        // javascript: URL into the same view.
        if (mDebugScript) {
            view.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }

        // A finished page other than the last failing one resets the retry state, so a later lookup
        // failure on the same URL is not counted against the earlier ones.
        if (!TextUtils.equals(url, lastFailingUrl)) {
            clearErrorInfo();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // When the login handler consumes the URL, the listener is never told the page started.
        // Because bCheckRedirectUrl is false here, logout URLs are handled only when
        // SystemInfo.isFixInKK() is false.
        if (processNaverLoginUrl(url, true, false) == false) {
            if (mPageLoadingListener != null) {
                mPageLoadingListener.onPageStarted((com.nhn.webkit.WebView) view, url, favicon);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        // Any exception in this block, such as a ClassCastException when the view's context is not
        // an Activity, skips the retry and falls through to reporting.
        try {
            // Host lookup failures on a live connection are retried silently before being reported
            if (view.getContext() != null && !((Activity) view.getContext()).isFinishing()
                    && !NetworkInfo.getConnectedNetwork(view.getContext()).equalsIgnoreCase("NONE") && errorCode == -6) {
                // Repeated lookup failures on the same URL count down from 1: the first failure
                // sets it to 1, the second drops it to 0, and both reload silently. The third
                // reaches -1 and is reported. A different or empty URL restarts the count at 1.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(lastFailingUrl)) {
                    retryCount--;
                } else {
                    retryCount = 1;
                }
                lastFailingUrl = failingUrl;

                // Continuing the trace: after the third failure reaches -1 and is reported,
                // clearErrorInfo resets the state, so a fourth failure on the same URL starts
                // again at 1. onPageFinished for that same URL does not reset it.
                if (retryCount >= 0) {
                    view.reload();
                    return;
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        try {
            Logger.d(TAG, String.format("[onReceivedError] code = %d / %x, description = %s failingUrl = %s", errorCode, errorCode,
                    description, failingUrl));
            Logger.d(TAG, "UA = " + view.getSettings().getUserAgentString());
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        // Reached for errors other than -6, when the activity is finishing or no network is
        // connected, or once the retries are used up.
        if (mPageLoadingListener != null) {
            mPageLoadingListener.onReceivedError((com.nhn.webkit.WebView) view, errorCode, description, failingUrl);
        }

        clearErrorInfo();
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Wrapping the platform handler lets the listener answer the challenge through the
        // library's own handler type.
        if (mHttpAuthRequestListener != null) {
            mHttpAuthRequestListener.onReceivedHttpAuthRequest((com.nhn.webkit.WebView) view, new InAppWebViewCompat.HttpAuthHandlerEx(handler),
                    host, realm);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (mPageLoadingListener != null) {
            // The listener decides whether to proceed or cancel through the wrapped handler;
            // without a listener, the platform's default handling applies.
            mPageLoadingListener.onReceivedSslError((com.nhn.webkit.WebView) view, new InAppWebViewCompat.SslErrorHandlerEx(handler), error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Returns true only when the login handler reports that it consumed the URL, and false
     * whenever no handler is set. For logout URLs, the redirect target comes from the login target
     * page, falling back to the return-URL form when that is null. For login pages, the extracted
     * target page is passed on; for me2day login or login-required service URLs, the URL itself is
     * passed on.
     */
    boolean processNaverLoginUrl(String url, boolean bCheckAutoLogin, boolean bCheckRedirectUrl) {
        boolean bReturn = false;

        if (mLoginRequestHandler != null) {
            if (UrlHelper.isNaverLogout(url)) {
                if (bCheckRedirectUrl || !SystemInfo.isFixInKK()) {
                    String redirectUrl = UrlHelper.getNaverLoginTargetPage(url);
                    if (redirectUrl == null)
                        redirectUrl = UrlHelper.getNaverLoginTargetPageFromReturl(url);

                    bReturn = mLoginRequestHandler.onRequestLogout(redirectUrl);
                }
            } else if (UrlHelper.isNaverLogin(url) || url.indexOf("me2day.net/account/login") >= 0
                    || UrlHelper.isLoginRequiredNaverService(url)) {
                String redirectUrl = UrlHelper.isNaverLogin(url) ? UrlHelper.getNaverLoginTargetPage(url) : url;
                bReturn = mLoginRequestHandler.onRequestLogin(redirectUrl, bCheckAutoLogin);
            }
        }

        return bReturn;
    }

    /**
     * Only plug-ins whose isMatchedURL accepts the URL get processURL. A matching plug-in that
     * returns false lets the later ones try, and the result stays false if none claims the URL.
     */
    boolean processUrl(WebView view, StringBuffer url) {
        boolean processed = false;
        Iterator<WebServicePlugin> iterator = mPlugInList.iterator();
        String stringUrl = url.toString();
        while (iterator.hasNext()) {
            WebServicePlugin plugIn = iterator.next();

            if (plugIn.isMatchedURL(stringUrl)) {
                processed = plugIn.processURL((com.nhn.webkit.WebView) view, stringUrl, null);
                if (processed == true) {
                    break;
                }
            }
        }
        return processed;
    }

    @Override
    @SuppressLint("NewApi")
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (mPageLoadingListener != null) {
            // A non-null response from the listener is rebuilt as a platform response from its
            // mime type, encoding and stream; null lets the WebView load the resource normally.
            WebResourceResponseEx wrre = mPageLoadingListener.shouldInterceptRequest((com.nhn.webkit.WebView) view, url);
            if (wrre != null) {
                return new WebResourceResponse(wrre.mimeType, wrre.encoding, wrre.input);
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The view must be an InAppBaseWebView or the cast throws; a null URL is logged before the
        // null check skips the stages.
        if (url == null) {
            ((InAppBaseWebView) view).logUrl(null, true);
        } else {
            ((InAppBaseWebView) view).logUrl(url, true);
        }
        boolean bReturn = false;

        if (url != null) {
            // bCheckRedirectUrl is true here, so logout URLs are handled regardless of isFixInKK.
            // Returning true stops the WebView from loading the URL.
            if (processNaverLoginUrl(url, false, true) == true)
                return true;

            if (mPageLoadingListener != null) {
                bReturn = mPageLoadingListener.shouldOverrideUrlLoading((com.nhn.webkit.WebView) view, url);
                if (bReturn == true)
                    return true;
            }

            bReturn = processUrl(view, new StringBuffer(url));
        }

        // False lets the WebView load the URL itself, as it does for a null URL.
        return bReturn;
    }

}
