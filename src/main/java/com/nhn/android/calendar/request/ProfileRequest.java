/*
 * Fetches a profile as a Volley JSON request and adds the signed-in session to its headers. The
 * credential goes out under the header name that the current environment defines.
 */
package com.nhn.android.calendar.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.auth.AuthManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the contact server for the signed-in user's profile (name, email, photo) as JSON, with the
 * session in the environment's auth header.
 */
public class ProfileRequest extends JsonObjectRequest {

    public ProfileRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Copied into a fresh map, because Volley's base request returns an empty immutable map
        // that can't take the put below.
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        String token = AuthManager.getAuth().getCredential();
        // Without a credential, the request goes out with the base headers only.
        if (token != null) {
            headers.put(CalendarApp.getEnvironment().getAuthHeaderName(), token);
        }
        return headers;
    }
}
