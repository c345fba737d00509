/*
 * Sends a request through the application's shared LCSRequest, only when policy allows it and the
 * device is connected, and keeps session timestamps in the "calendar" preferences. requestLCS
 * reads the stored start and end times, turns them into a duration in seconds, sends it, then
 * stamps a new start time; setLCSEndTime stamps the end time, so it must run before the next
 * requestLCS for a duration to be sent.
 */
package com.nhn.android.lcs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.nhn.android.calendar.CalendarApp;

public class LCSProxy {

    private static final String PREFS_NAME = "calendar";
    private static final String PREFS_LCS_START_TIME = "preferences.lcs_start_time";
    private static final String PREFS_LCS_END_TIME = "preferences.lcs_end_time";

    public static void request() {
        // -1 is not positive, so the request carries no duration.
        request(-1);
    }

    private static void request(long duration) {
        // When the policy is off or there is no connection, nothing is sent and no error is
        // raised.
        if (CalendarApp.getPolicy().isLcsEnabled()) {
            LCSRequest lcsRequest = CalendarApp.getLcsRequest();
            if (CalendarApp.isConnected()) {
                lcsRequest.request(duration);
            }
        }
    }

    public static void requestLCS(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        long startTime = sharedPreferences.getLong(PREFS_LCS_START_TIME, 0);
        long endTime = sharedPreferences.getLong(PREFS_LCS_END_TIME, 0);
        // Integer division truncates: start 1,000,000 ms and end 1,090,500 ms give 90 seconds; a
        // start of 0 gives 0, so no duration is sent.
        long duration = startTime > 0 ? (endTime - startTime) / 1000 : 0;
        request(duration);

        // The new start time is stamped after the request, so the next call measures from now.
        savePreference(context, PREFS_LCS_START_TIME);
    }

    private static void savePreference(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, System.currentTimeMillis());
        editor.apply();
    }

    public static void setLCSEndTime(Activity activity) {
        savePreference(activity, PREFS_LCS_END_TIME);
    }

}
