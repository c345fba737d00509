/*
 * Contacts calls are calendar JSON requests with no behaviour of their own: the same uncached
 * GET-or-POST handling under a separate type.
 */
package com.nhn.android.calendar.network;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * A JSON request to the contacts API (invitee search and lookup by e-mail).
 */
public class ContactsRequest extends CalendarJsonRequest {

    public ContactsRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }
}
