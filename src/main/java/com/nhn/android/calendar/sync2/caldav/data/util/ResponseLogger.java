/*
 * Writes one warning line to the Android log with the request method, path, status code and reply
 * body.
 */
package com.nhn.android.calendar.sync2.caldav.data.util;

import android.util.Log;

import org.apache.commons.httpclient.HttpMethod;

/**
 * Logs the status and body of a failed request.
 */
public final class ResponseLogger {

    private static final String TAG = "CalDav";

    private ResponseLogger() {
    }

    public static void log(HttpMethod method) {
        try {
            Log.w(TAG, method.getName() + " " + method.getPath() + " -> " + method.getStatusCode() + "\n" + method.getResponseBodyAsString());
        } catch (Exception e) {
            Log.w(TAG, method.getName() + " " + method.getPath() + " -> " + method.getStatusCode(), e);
        }
    }
}
