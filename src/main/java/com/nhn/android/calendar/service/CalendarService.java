/*
 * Started service that decides how to begin a sync and then stops itself. In managed mode it logs
 * in and passes CalendarSyncTask to run. Otherwise, with valid auth, a manual-sync extra, a
 * changed user or a first run forces a manual sync. A routine start chooses between an immediate
 * full sync and SyncStarter, based on the minutes since the last sync.
 */
package com.nhn.android.calendar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.SyncStarter;
import com.nhn.android.calendar.util.NetworkUtils;

public class CalendarService extends Service {
    public static final String MANUAL_SYNC_EXTRA = "manualSync";
    private static final long MIN_INTERVAL_MINUTES = 30;
    private CalendarPrefs prefs = new CalendarPrefs();



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        SyncManager syncManager = SyncManager.getInstance();

        if (NetworkUtils.isManagedMode()) {
            AuthManager.getAuth().loginAndRun(this, new CalendarSyncTask(this, syncManager));
        } else if (AuthManager.isAuthValid()) {
            if ((intent != null) && intent.getBooleanExtra(MANUAL_SYNC_EXTRA, false)) {
                syncManager.startManualSync();
            } else if (AuthManager.getAuth().isUserChangedFlag()) {
                // The flag is cleared before syncing, so the forced sync happens once per user
                // change.
                AuthManager.getAuth().setUserChanged(false);

                syncManager.startManualSync();
            } else if (PreferenceStore.isFirstRun()) {
                syncManager.startManualSync();
            } else {
                final long lastSyncInterval = getSyncIntervalMinutes();


                // After five or more minutes it syncs at once. Under five, it syncs only if the
                // network check allows and otherwise leaves the start to SyncStarter. A missing
                // last sync time reads as 0 and lands in the under-five branch.
                if (lastSyncInterval >= 5) {
                    syncManager.syncAll();
                } else if (NetworkUtils.canSyncNow(getApplicationContext())) {
                    syncManager.syncAll();
                } else {
                    SyncStarter.start(getApplicationContext());
                }
            }
        }

        // Stops right after dispatching, including when no auth branch ran.
        stopSelf();

        return START_STICKY;
    }


    /**
     * Parses the stored time as GMT, moves it to the device zone and divides the millisecond gap
     * by 60,000, dropping the remainder. A gap of 299,999 ms gives 4 minutes; an empty setting
     * gives 0.
     */
    final long getSyncIntervalMinutes() {
        final String lastSyncTimeStr = prefs.getSetting(CalendarPrefs.LAST_SYNC_TIME);
        long diffSyncMinutes;

        if (TextUtils.isEmpty(lastSyncTimeStr)) {
            diffSyncMinutes = 0;
        } else {
            final CalendarDate lastSyncTime = new CalendarDate(lastSyncTimeStr, TimeZoneManager.GMT_ZONE).setTimeZone(TimeZoneManager.getInstance().getTimeZone());
            CalendarDate syncAllCheckTime = CalendarDate.now();
            diffSyncMinutes = lastSyncTime.millisBetween(syncAllCheckTime) / (1000 * 60);
        }

        return diffSyncMinutes;
    }
}
