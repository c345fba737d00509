/*
 * Volley error listener shared by the agreement requests; it only logs the error's cause and does
 * no retry or user feedback.
 */
package com.nhn.android.calendar.agreement;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class VolleyCommonErrorListener implements Response.ErrorListener {

    private static final String TAG = "VolleyCommonErrorListener";

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(TAG, "onErrorResponse", error.getCause());
    }
}
