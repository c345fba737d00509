/*
 * A Volley string request that is always sent as POST and carries the header and form-parameter
 * maps given when it is built. The shorter constructors chain to the full one, which defaults to
 * an empty header map and null params. Volley reads both maps back through getHeaders and
 * getParams while it builds the request.
 */
package com.nhn.android.calendar.api;

import com.android.volley.Response;
import com.nhn.android.calendar.api.StringRequest;

import java.util.Collections;
import java.util.Map;

public class CustomStringRequest extends StringRequest {

    private final Map<String, String> headers;
    private final Map<String, String> params;

    public CustomStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(url, listener, errorListener, Collections.<String, String>emptyMap());
    }

    public CustomStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                      Map<String, String> headers) {
        this(url, listener, errorListener, headers, null);
    }

    public CustomStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                               Map<String, String> headers, Map<String, String> params) {
        // The method is fixed to POST in every constructor, so no caller can choose another HTTP
        // method.
        super(Method.POST, url, listener, errorListener);
        this.headers = headers;
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // With null params, Volley's default body encoding produces no request body.
        return params;
    }
}
