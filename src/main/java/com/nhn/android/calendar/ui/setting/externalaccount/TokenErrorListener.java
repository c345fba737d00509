/*
 * Volley error callback for the token request. It logs the error and its exception under
 * OAuthProvider's tag, then reports the sign-in as failed through the provider.
 */
package com.nhn.android.calendar.ui.setting.externalaccount;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nhn.android.calendar.util.CalendarLog;

class TokenErrorListener implements Response.ErrorListener {
    
    final OAuthProvider provider;

    TokenErrorListener(OAuthProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        CalendarLog.errorWithException(OAuthProvider.TAG, "response error: ", error);
        provider.onAuthFailed();
    }

}
