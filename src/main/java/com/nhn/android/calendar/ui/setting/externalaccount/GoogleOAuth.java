package com.nhn.android.calendar.ui.setting.externalaccount;

import android.util.Base64;

import org.json.JSONObject;

/**
 * Google account sign-in: the id_token of the token reply names the account.
 */
public class GoogleOAuth extends OAuthProvider {

    static final String AUTHORIZE_URL = "https://accounts.google.com/o/oauth2/auth";

    static final String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";

    static final String REDIRECT_URI = "http://localhost/oauth2callback";

    static final String CLIENT_ID = "works-calendar-android";

    public GoogleOAuth(AuthCallback authCallback) {
        super(authCallback, AccountType.GOOGLE);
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
        return "@gmail.com";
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
     * The user value read from the reply is the id_token, a JWT whose payload names the account
     * by its email.
     */
    @Override
    protected void onTokenReceived() {
        try {
            String[] parts = accountInfo.userEmail.split("\\.");
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
            accountInfo.userEmail = new JSONObject(payload).getString("email");
            accountInfo.accountName = accountInfo.userEmail;
            onAuthSucceeded();
        } catch (Exception e) {
            onAuthFailed();
        }
    }
}
