/*
 * Looks up the current credential from AuthManager and adds it to a caller-supplied header map
 * under the environment's auth header name, skipping a null or empty credential.
 */
package com.nhn.android.calendar.api;

import android.text.TextUtils;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.auth.AuthManager;

import java.util.Map;

public class AuthHeaders {
    public static void addAuthHeader(Map<String, String> headers) {
        String session = AuthManager.getAuth().getCredential();
        if (!TextUtils.isEmpty(session)) {
            headers.put(CalendarApp.getEnvironment().getAuthHeaderName(), "" + session);
        }
    }
}
