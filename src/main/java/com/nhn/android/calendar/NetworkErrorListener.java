package com.nhn.android.calendar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed profile or image request leaves the default profile image in the menu.
 */
class NetworkErrorListener implements Response.ErrorListener {

    final MainActivity activity;

    NetworkErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.resetProfileImage();
    }
}
