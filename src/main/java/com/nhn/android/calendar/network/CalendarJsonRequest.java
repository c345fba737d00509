/*
 * Every calendar API call made through this Volley JSON request skips the response cache. Volley
 * picks GET or POST by whether a body is given.
 */
package com.nhn.android.calendar.network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A JSON request to the calendar's web API: GET when there is no body, POST with the body
 * otherwise, answered with a JSON object.
 */
public class CalendarJsonRequest extends JsonObjectRequest {

    public CalendarJsonRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        super(url, body, listener, errorListener);
        // Each request goes to the network, so no stale calendar data comes back.
        setShouldCache(false);
    }
}
