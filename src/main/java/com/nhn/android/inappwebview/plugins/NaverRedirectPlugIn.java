/*
 * Matches URLs that contain either of two fixed host substrings, but processURL returns false for
 * every URL and leaves the handling to the caller.
 */
package com.nhn.android.inappwebview.plugins;

import android.webkit.WebView;

import com.nhn.webkit.WebServicePlugin;

public class NaverRedirectPlugIn extends WebServicePlugin {

    @Override
    public int getPlugInCode() {
        return PLUGIN_NAVER_REDIRECT;
    }

    @Override
    public boolean isMatchedURL(String url) {
        // indexOf searches the whole string, so a query parameter that holds either substring also
        // matches.
        if (url.indexOf("//cc.naver.com/") >= 0 || url.indexOf("//cr.naver.com/") >= 0) {
            return true;
        }

        return false;
    }

    public boolean processURL(WebView webView, String url, Object object) {
        return false;
    }

}
