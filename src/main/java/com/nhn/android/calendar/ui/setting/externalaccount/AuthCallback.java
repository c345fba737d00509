/*
 * Callbacks an OAuthProvider uses to report that a token request started, succeeded with the
 * filled-in account, or failed.
 */
package com.nhn.android.calendar.ui.setting.externalaccount;

import com.nhn.android.calendar.model.ExternalAccount;

public interface AuthCallback {
    void onAuthStarted();
    
    void onAuthSuccess(ExternalAccount account);
    
    void onAuthFailed();
}
