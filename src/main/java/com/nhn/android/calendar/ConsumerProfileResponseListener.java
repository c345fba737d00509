package com.nhn.android.calendar;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import org.json.JSONObject;

/**
 * Reads the profile JSON and requests the image at data.image.
 */
class ConsumerProfileResponseListener implements Response.Listener<JSONObject> {

    final MainActivity activity;
    final Response.Listener listener;
    final Response.ErrorListener errorListener;

    ConsumerProfileResponseListener(MainActivity activity, Response.Listener listener, Response.ErrorListener errorListener) {
        this.activity = activity;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONObject data = response.getJSONObject("data");
            String imageUrl = data.getString("image");

            // Sizes 0 and 0 decode at full size, and ARGB_8888 keeps full colour.
            ImageRequest request = new ImageRequest(imageUrl, listener, 0, 0, Bitmap.Config.ARGB_8888, errorListener);
            activity.requestQueue.add(request);
        } catch (Exception exp) {
            // without an image url the image request is skipped
        }

        // Runs even when parsing fails, so the view refreshes without an image.
        activity.updateProfileCount();
    }
}
