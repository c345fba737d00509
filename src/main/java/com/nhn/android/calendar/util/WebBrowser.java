/*
 * Starts an ACTION_VIEW intent for the URL. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
 * start it, and when no app can handle the URL the error is only logged.
 */
package com.nhn.android.calendar.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens a URL in the device's browser.
 */
public class WebBrowser {

    public static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("WebBrowser", "no browser for " + url, e);
        }
    }
}
