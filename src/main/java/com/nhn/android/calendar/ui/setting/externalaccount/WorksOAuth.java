package com.nhn.android.calendar.ui.setting.externalaccount;

import android.text.TextUtils;

/**
 * Works account sign-in; the token reply carries the login id that names the account.
 */
public class WorksOAuth extends OAuthProvider {

    static final String AUTHORIZE_URL = "https://oauth.login.example/oauth2/v2.0/authorize";

    static final String TOKEN_URL = "https://oauth.login.example/oauth2/v2.0/token";

    static final String REDIRECT_URI = "http://localhost/oauth2callback/works";

    static final String CLIENT_ID = "works-calendar-android";

    public WorksOAuth(AuthCallback authCallback) {
        super(authCallback, AccountType.WORKS);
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
        return "@login.example";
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

    /**
     * The account name was taken from login_id by the token reply; only a named account succeeds.
     */
    @Override
    protected void onTokenReceived() {
        if (!TextUtils.isEmpty(accountInfo.accountName)) {
            onAuthSucceeded();
        }
    }
}
