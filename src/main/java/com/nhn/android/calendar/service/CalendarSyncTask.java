/*
 * Runnable passed to loginAndRun in managed mode. It starts a full sync when the network check
 * allows or when at least 30 minutes have passed since the last sync, and otherwise leaves the
 * start to SyncStarter.
 */
package com.nhn.android.calendar.service;

import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.SyncStarter;
import com.nhn.android.calendar.util.NetworkUtils;

class CalendarSyncTask implements Runnable {
    final CalendarService service;
    final SyncManager syncManager;

    CalendarSyncTask(CalendarService service, SyncManager syncManager) {
        this.service = service;
        this.syncManager = syncManager;
    }

    @Override
    public void run() {
        if (NetworkUtils.canSyncNow(service.getApplicationContext()) || service.getSyncIntervalMinutes() >= 30) {
            syncManager.syncAll();

        } else {
            SyncStarter.start(service.getApplicationContext());

        }
    }
}
