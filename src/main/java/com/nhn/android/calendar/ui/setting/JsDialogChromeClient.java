/*
 * WebChromeClient for ExternalAccountFragment. Its JavaScript alert and confirm hooks both defer
 * to the WebChromeClient defaults and return what the superclass returns, so the web view keeps
 * the platform's default dialog handling.
 */
package com.nhn.android.calendar.ui.setting;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class JsDialogChromeClient extends WebChromeClient {
    
    final ExternalAccountFragment outer;

    JsDialogChromeClient(ExternalAccountFragment outer){
        this.outer = outer;
    }
    
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
            final android.webkit.JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

}
