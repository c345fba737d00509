/*
 * Base for one external account's OAuth authorization-code sign-in. A subclass supplies endpoints,
 * client credentials and a domain. getAuthorizationUrl builds the page the web view opens, and
 * createWebViewClient returns an AuthWebViewClient that calls requestToken once the redirect
 * carries a code. requestToken queues a form request to the token URL; TokenResponseListener fills
 * accountInfo and calls onTokenReceived, while errors and bad replies lead to onAuthFailed.
 * onAuthSucceeded stamps the type and host on accountInfo and passes it to the AuthCallback.
 */
package com.nhn.android.calendar.ui.setting.externalaccount;

import android.net.Uri;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.common.CalendarConstants;
import com.nhn.android.calendar.config.ServerConfig;
import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.api.CustomStringRequest;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.HashMap;
import java.util.Map;

public abstract class OAuthProvider {
    
    static final String TAG = CalendarLog.getTag(OAuthProvider.class);
    
    protected final AuthCallback authCallback;
    protected final AccountType accountType;
    
    /**
     * One mutable account per provider: TokenResponseListener fills it in place and
     * onAuthSucceeded hands it over, so a second sign-in with the same provider overwrites it.
     */
    protected ExternalAccount accountInfo = new ExternalAccount();

    /**
     * Both listeners hold this provider, so a response updates the accountInfo of the instance
     * that sent the request.
     */
    private Response.Listener<String> tokenListener = new TokenResponseListener(this);
    
    protected Response.ErrorListener errorListener = new TokenErrorListener(this);
    
    protected OAuthProvider(AuthCallback authCallback, AccountType accountType) {
        this.authCallback = authCallback;
        this.accountType = accountType;
    }
    
    public abstract String getAccountDomain();

    protected abstract String getRedirectUri();
    
    protected abstract String getTokenUrl();

    protected abstract String getAuthorizationEndpoint();
    
    protected abstract String getClientId();
    
    protected abstract String getClientSecret();
    
    protected abstract void onTokenReceived();
    
    /**
     * Page the web view opens: the provider's sign-in, which redirects with ?code= when granted.
     */
    public String getAuthorizationUrl() {
        // For example, endpoint E becomes E?response_type=code&client_id=…&redirect_uri=…, and
        // appendQueryParameter URL-encodes each value.
        Uri.Builder builder = Uri.parse(getAuthorizationEndpoint()).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", getClientId())
                .appendQueryParameter("redirect_uri", getRedirectUri());
        // Only GOOGLE asks for the openid, email and calendar scopes plus offline access; other
        // types send just the three base parameters.
        if (accountType == AccountType.GOOGLE) {
            builder.appendQueryParameter("scope", "openid email https://www.googleapis.com/auth/calendar");
            builder.appendQueryParameter("access_type", "offline");
        }
        return builder.build().toString();
    }

    public final WebViewClient createWebViewClient() {
        return new AuthWebViewClient(this);
    }
    
    protected void requestToken(String authCode) {
        CustomStringRequest customRequest = new CustomStringRequest(getTokenUrl(),
                tokenListener, errorListener, getTokenHeaders(), buildTokenParams(authCode));

        // add only queues the request, so onAuthStarted runs before either response listener is
        // called.
        CalendarApplication.getRequestQueue().add(customRequest);
        this.authCallback.onAuthStarted();
    }
    
    private Map<String, String> getTokenHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The body is form-encoded, as an OAuth token endpoint expects for an authorization_code
        // grant.
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        return headers;
    }
    
    private Map<String, String> buildTokenParams(String authCode) {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", this.getClientId());
        // Only a provider that holds a client secret sends one.
        if (this.getClientSecret() != null) {
            params.put("client_secret", this.getClientSecret());
        }
        params.put("grant_type", "authorization_code");
        params.put("code", authCode);
        // Only GOOGLE repeats redirect_uri here; for other types the body is client_id, the
        // optional client_secret, grant_type and code.
        if (accountType == AccountType.GOOGLE) {
            params.put("redirect_uri", this.getRedirectUri());
        }
        
        return params;
    }
    
    private String getAuthorizeUrl() {
        // Picks the account host by type. GOOGLE and DAUM use fixed constants. NAVER and WORKS get
        // a "qa-" prefix outside production-like builds, so a WORKS account in a QA build gets
        // "qa-" plus CALDAV_PREFIX plus its fixed domain. CUSTOM gets an empty string.
        return this.accountType == AccountType.GOOGLE 
                ? CalendarConstants.GOOGLE_API_HOST
                        : this.accountType == AccountType.NAVER 
                                ? (CalendarApp.isProductionLike() ? "" : "qa-") + ServerConfig.CALDAV_HOST
                                        : this.accountType == AccountType.WORKS
                                                ? (CalendarApp.isProductionLike() ? "" : "qa-") + ServerConfig.CALDAV_PREFIX + "worksmobile.com"
                                                        : this.accountType == AccountType.DAUM
                                                                ? CalendarConstants.DAUM_SYNC_HOST : "";
    }
    
    protected void onAuthFailed() {
        this.authCallback.onAuthFailed();
    }
    
    protected void onAuthSucceeded() {
        // Set here, after the tokens were filled, so the callback receives the account marked
        // OAUTH with its type and host.
        this.accountInfo.authType = AuthType.OAUTH;
        this.accountInfo.accountType = accountType;
        this.accountInfo.accountHost = this.getAuthorizeUrl();
        this.authCallback.onAuthSuccess(accountInfo);
    }

    protected String getTokenResponseKey() {
        // The reply key whose value is stored as userEmail: id_token for GOOGLE and token_type for
        // the other types. TokenResponseListener fails the sign-in when that value is empty.
        return this.accountType == AccountType.GOOGLE ? "id_token" : "token_type";
    }
}
