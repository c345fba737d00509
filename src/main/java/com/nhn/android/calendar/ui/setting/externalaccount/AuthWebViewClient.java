/*
 * Watches the provider's sign-in web view for the redirect URI and takes the authorization code
 * from its query string.
 */
package com.nhn.android.calendar.ui.setting.externalaccount;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AuthWebViewClient extends WebViewClient {
    
    final OAuthProvider provider;
    
    boolean codeHandled = false;

    AuthWebViewClient(OAuthProvider provider) {
        this.provider = provider;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.i("onPageFinished ", url);
        // Every finished page under the redirect URI is checked. A non-empty code starts the token
        // request, and a redirect without one reports failure.
        if(url.startsWith(provider.getRedirectUri())) {
            if (!codeHandled) {
                Uri uri = Uri.parse(url);
                String code = uri.getQueryParameter("code");
                if (!TextUtils.isEmpty(code)) {
                    provider.requestToken(code);
                    // Set after requestToken; from then on, every later redirect page is ignored,
                    // so the same code is never exchanged twice.
                    codeHandled = true;
                } else {
                    provider.onAuthFailed();
                }
            }
        }
    }

}
