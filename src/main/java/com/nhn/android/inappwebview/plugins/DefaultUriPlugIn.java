/*
 * Fallback URL plugin that claims every URL the WebView can't load and tries to open it in another
 * app through UriActionRunner. For phone URLs on a device without telephony, it shows an error
 * dialog when a dialog manager is present. The parent activity comes from the listener given to
 * the constructor.
 */
package com.nhn.android.inappwebview.plugins;

import android.app.Activity;

import com.nhn.android.inappwebview.ui.DialogManager;
import com.nhn.android.log.Logger;
import com.nhn.webkit.UrlHelper;
import com.nhn.webkit.WebServicePlugin;
import com.nhn.webkit.WebView;

public class DefaultUriPlugIn extends WebServicePlugin {

    public IWebServicePlugin mIWebServicePlugin = null;

    public DefaultUriPlugIn(IWebServicePlugin iWebServicePlugin) {
        mIWebServicePlugin = iWebServicePlugin;
    }

    @Override
    public int getPlugInCode() {
        // Fixed code that identifies this plugin to the plugin framework.
        return 1001;
    }

    @Override
    public boolean isMatchedURL(String url) {
        // WebView가 로드할 수 없는 scheme는 모두 default action 수행
        return !UriActionRunner.isLoadableUriByWebView(url);
    }

    @Override
    public boolean processURL(WebView webView, String url, Object object) {
        // The constructor's listener must be non-null, or this line throws before the try block is
        // reached.
        Activity activity = mIWebServicePlugin.getParentActivity();

        boolean res = false;
        try {
            // custom scheme handling
            res = UriActionRunner.launchByDefaultUri(activity, url);
            if (!res) {
                // When the default launch fails for a phone URL on a device without telephony, the
                // URL is reported handled only if the error dialog could be shown; otherwise false
                // is returned.
                if (!UriActionRunner.supportsTelephony(activity) && UrlHelper.isPhoneRelatedUrl(url)) {
                    if (mDialogManager != null) {
                        DialogManager.createTelephonyError(activity).show();
                        return true;
                    }
                    return res;
                }
            }

            if (res) {
                return res;
            }

            // unknown scheme handling
            UriActionRunner.launchByUnknowUri(activity, url);

            // Reports the URL as handled once the unknown-scheme launch returns without throwing.
            return true;
        } catch (Exception e) {
            Logger.printStackTrace(e);
            // Any exception leaves the URL unhandled.
            res = false;
        }


        return res;
    }
}
