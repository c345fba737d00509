/*
 * Volley success callback that shows the loaded bitmap in MainActivity's profile image. It then
 * unregisters the activity's syncReceiver from the local broadcast manager, using the application
 * context.
 */
package com.nhn.android.calendar;

import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;

class MainBitmapListener implements Response.Listener<Bitmap> {

    final MainActivity activity;

    MainBitmapListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Bitmap response) {
        activity.profileImageView.setImageBitmap(response);
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(activity.syncReceiver);
    }
}
