/*
 * Supplies the portal's authorization and token endpoints, redirect address and client id to the
 * OAuth flow in OAuthProvider. It finishes sign-in once the token reply has been read into
 * accountInfo.
 */
package com.nhn.android.calendar.ui.setting.externalaccount;

import android.text.TextUtils;

/**
 * Portal account sign-in through the portal's OAuth endpoints.
 */
public class NaverOAuth extends OAuthProvider {

    static final String AUTHORIZE_URL = "https://nid.portal.example/oauth2.0/authorize";

    static final String TOKEN_URL = "https://nid.portal.example/oauth2.0/token";

    static final String REDIRECT_URI = "http://localhost/oauth2callback/naver";

    static final String CLIENT_ID = "works-calendar-android";

    public NaverOAuth(AuthCallback authCallback) {
        super(authCallback, AccountType.NAVER);
    }

    @Override
    protected String getAuthorizationEndpoint() {
        return AUTHORIZE_URL;
    }

    @Override
    protected String getRedirectUri() {
        return REDIRECT_URI;
    }

    @Override
    protected String getTokenUrl() {
        return TOKEN_URL;
    }

    @Override
    public String getAccountDomain() {
        return "@portal.example";
    }

    @Override
    protected String getClientId() {
        return CLIENT_ID;
    }

    /**
     * None: the app is a public client, and a secret shipped in it would be readable by anyone.
     */
    @Override
    protected String getClientSecret() {
        return null;
    }

    @Override
    protected void onTokenReceived() {
        // When the token reply gave no account name, the email becomes the name. Sign-in is then
        // reported as succeeded whether or not either value is set.
        if (TextUtils.isEmpty(accountInfo.accountName)) {
            accountInfo.accountName = accountInfo.userEmail;
        }
        onAuthSucceeded();
    }
}
