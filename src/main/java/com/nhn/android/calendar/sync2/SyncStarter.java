/*
 * Schedules the next interval sync through AlarmScheduler; SyncTask calls this after every
 * logged-in run.
 */
package com.nhn.android.calendar.sync2;

import android.content.Context;

import com.nhn.android.calendar.service.AlarmScheduler;

public class SyncStarter {
    public static void start(Context context) {
        AlarmScheduler am = new AlarmScheduler(context);
        am.scheduleSync(context, AlarmScheduler.TYPE_SYNC_INTERVAL);
    }
}
