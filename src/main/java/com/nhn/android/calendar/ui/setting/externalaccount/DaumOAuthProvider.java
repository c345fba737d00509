/*
 * OAuthProvider bound to AccountType.DAUM. All of its endpoint, client and domain getters return
 * null, and its onTokenReceived does nothing. HOST and DOMAIN_SUFFIX are exposed as public
 * constants.
 */
package com.nhn.android.calendar.ui.setting.externalaccount;

public class DaumOAuthProvider extends OAuthProvider {
    
    public static final String HOST = "msync.daum.net";
    
    public static final String DOMAIN_SUFFIX = "@daum.net";
    
    public DaumOAuthProvider(AuthCallback authCallback) {
        // Passing DAUM makes the base class take its non-GOOGLE branches, such as token_type as
        // the email key and DAUM_SYNC_HOST as the account host.
        super(authCallback, AccountType.DAUM);
    }
    
    @Override
    protected String getRedirectUri() {
        return null;
    }
    
    @Override
    protected String getTokenUrl() {
        return null;
    }
    
    @Override
    protected String getAuthorizationEndpoint() {
        return null;
    }

    @Override
    public String getAccountDomain() {
        return null;
    }
    
    @Override
    protected void onTokenReceived() {
        
    }
    
    @Override
    protected String getClientId() {
        return null;
    }
    
    @Override
    protected String getClientSecret() {
        return null;
    }
}
