/*
 * Parses the token endpoint's JSON reply for an OAuthProvider. An error field, or any missing or
 * mistyped field, ends in onAuthFailed. Otherwise the tokens, expiry and user identifier go into
 * the provider's accountInfo and onTokenReceived is called.
 */
package com.nhn.android.calendar.ui.setting.externalaccount;

import android.text.TextUtils;

import com.android.volley.Response;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.util.CalendarLog;

import org.json.JSONException;
import org.json.JSONObject;

class TokenResponseListener implements Response.Listener<String> {
    
    final OAuthProvider provider;

    TokenResponseListener(OAuthProvider provider) {
        this.provider = provider;
    }
    
    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("error")) {
                CalendarLog.error(OAuthProvider.TAG, "setAccessToken json error : " + json.getString("error"));
                // getString throws if error_description is absent, so that case lands in the JSON
                // catch, which reports the failure.
                CalendarLog.error(OAuthProvider.TAG, "setAccessToken json errorDescription : " + json.getString("error_description"));
                provider.onAuthFailed();
            } else {
                provider.accountInfo.accessToken = json.getString("access_token");
                // getString throws when refresh_token is absent, so a reply without it fails the
                // sign-in through the catch.
                provider.accountInfo.refreshToken = json.getString("refresh_token");
                // The expiry is set five minutes early, so the token counts as expired before the
                // server's limit; for example, expires_in 3600 gives now plus 3300 seconds.
                provider.accountInfo.expireDatetime = CalendarDate.now().plusSeconds(json.getInt("expires_in") - 5 * 60);
                // Stores id_token for GOOGLE and token_type for the other types.
                provider.accountInfo.userEmail = json.getString(provider.getTokenResponseKey());

                // Both the access token and that stored value must be non-empty before the sign-in
                // continues.
                if(!TextUtils.isEmpty(provider.accountInfo.accessToken) &&
                   !TextUtils.isEmpty(provider.accountInfo.userEmail)) {
                    if(provider.accountType == AccountType.WORKS) {
                        // A reply without login_id throws here, and the catch fails the sign-in;
                        // for example, "user@host" is accepted and "user" is not.
                        String workLoginId = json.getString("login_id");
                        // A WORKS login id must contain "@"; without it the sign-in fails and
                        // onTokenReceived is not called.
                        if(!TextUtils.isEmpty(workLoginId) && TextUtils.indexOf(workLoginId, "@") != -1) {
                            provider.accountInfo.accountName = workLoginId;
                        } else {
                            provider.onAuthFailed();
                            return;
                        }
                    }
                    // Subclass hook that continues the sign-in once accountInfo holds the tokens.
                    provider.onTokenReceived();
                } else {
                    provider.onAuthFailed();
                }
            }
        } catch (JSONException e) {
            CalendarLog.errorWithException(OAuthProvider.TAG, "setAccessToken json error ", e);
            provider.onAuthFailed();
        }
    }
}
