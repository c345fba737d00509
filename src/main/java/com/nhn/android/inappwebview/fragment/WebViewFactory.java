/*
 * Builds the WebView, web clients and touch interface used by the in-app web view. Each method
 * returns the in-app subclass of the library type it is declared to return.
 */
package com.nhn.android.inappwebview.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.nhn.android.inappwebview.InAppBaseWebView;
import com.nhn.android.inappwebview.InAppBaseWebViewClient;
import com.nhn.android.inappwebview.InAppWebChromeClient;
import com.nhn.android.inappwebview.InAppWebViewTouchJSInterface;
import com.nhn.webkit.WebChromeClient;
import com.nhn.webkit.WebEngine;
import com.nhn.webkit.WebServicePlugin;
import com.nhn.webkit.WebView;
import com.nhn.webkit.WebViewClient;
import com.nhn.webkit.WebViewTouchJSInterface;

// inappwebview만 고려한 클래스이다.
public class WebViewFactory {


    // WebView
    public static WebView create(Context context) {
        return new InAppBaseWebView(context);
    }


    // WebViewClient and WebChromeClient
    public static WebViewClient createWebViewClient(WebView view) {
        return new InAppBaseWebViewClient(null);
    }

    public static WebChromeClient createWebChromeClient(Context context, WebView view, Fragment parentFragment) {
        return new InAppWebChromeClient(context);
    }

    // WebViewTouchJSInterface
    public static WebViewTouchJSInterface createWebViewTouchJSInterface(ViewGroup view) {
        if (WebEngine.mEngineType == WebEngine.WEBVIEW_TYPE.NAVER_WEBVIEW) {
        }
        // The returned touch interface is bound to the ViewGroup passed in.
        return new InAppWebViewTouchJSInterface(view);
    }

    // 업무 플러그인을 init 할 때 사용
    public static WebViewClient createWebViewClient(WebView view, WebServicePlugin.IWebServicePlugin listener) {
        // Unlike the one-argument overload, this client is initialised with the given plugin
        // listener before it is returned.
        InAppBaseWebViewClient webViewClient = new InAppBaseWebViewClient(null);
        webViewClient.init(listener);
        return webViewClient;
    }

}
