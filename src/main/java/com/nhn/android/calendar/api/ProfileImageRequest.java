package com.nhn.android.calendar.api;

import android.graphics.Bitmap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

/**
 * Request of an attendee's profile photo; the bitmap is decoded at its own size when both maximum
 * sizes are 0.
 */
public class ProfileImageRequest extends ImageRequest {

    private static final int TIMEOUT_MS = 10 * 1000;

    public ProfileImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                               Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        setShouldCache(false);
    }
}
