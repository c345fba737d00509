/*
 * Receiver that the notification service registers for screen-on. For a logged-in user it re-arms
 * the sync alarm at the policy interval, and it drops events that repeat within the same second.
 */
package com.nhn.android.calendar.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.calendar.auth.AuthManager;

public class ScreenOnReceiver extends BroadcastReceiver {
    /**
     * Static, so every instance in the process shares this guard.
     */
    private static long lastSyncSecond = 0;

    private static final String LAST_SYNC_TIME_KEY = "lastScreenOnSynctime";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!isDuplicateScreenOn()) {
            final String action = intent.getAction();

            if (AuthManager.getAuth().isLoggedIn()) {
                AlarmScheduler alarmScheduler = new AlarmScheduler(context);
               alarmScheduler.scheduleSync(context, AlarmScheduler.TYPE_SYNC_INTERVAL);
            }
        }

        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
        }
    }

    /**
     * Events at 1000.2 s and 1000.9 s share second 1000, so the second is dropped; events at
     * 1000.9 s and 1001.1 s both pass.
     */
    private boolean isDuplicateScreenOn() {
        long isSecond = System.currentTimeMillis() / 1000;

        boolean isDuplicated = false;

        if (lastSyncSecond == isSecond) {
            isDuplicated = true;
        } else {
            lastSyncSecond = isSecond;
        }


        return isDuplicated;
    }


}
