/*
 * Lazily creates one shared instance that supplies strings and views for the web view. Every
 * lookup here returns an empty string or null, and setWebViewContextMenu does nothing, so callers
 * must handle empty results. Subclasses can override the protected view getters.
 */
package com.nhn.android.inappwebview.system;

import android.content.Context;
import android.view.View;

public class WebViewResources {
    public static final int ID_WEBTOOLBAR_PAGE_SHARE = 1;
    public static final int ID_COMBACK_TO_APP = 2;

    private static WebViewResources mInstance = null;

    public static WebViewResources getInstance() {
        if (mInstance == null) {
            mInstance = new WebViewResources();
        }

        return mInstance;
    }

    public String getString(int id) {
        switch (id) {
            default:
        }

        return "";
    }

    protected View getProgressBar() {
        return null;
    }

    public void setWebViewContextMenu(String url) {

    }

    protected View getProgressBarLayout(Context context) {
        return null;
    }
}
