/*
 * Runs one sync pass on the executor thread that SyncManager supplies. run returns early while the
 * process-wide running flag is set. Otherwise it calls SyncClient.sync with the trigger and always
 * passes the outcome to finish, using FAIL if sync throws. finish clears the progress notification
 * and stops there when the user is logged out. Otherwise it may record the last sync time,
 * broadcasts success, failure or partial failure, reschedules the interval sync and ends with
 * sync-end broadcasts. Pending reminders are processed after the run.
 */
package com.nhn.android.calendar.sync2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.ExternalAccountManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.SyncClient;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.notification.AlarmScheduler;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.works.calendar.R;

public class SyncTask implements Runnable {

    private static final String TAG = CalendarLog.getTag(SyncTask.class);
    /**
     * Must equal SyncManager's NOTIFICATION_ID so cancelNotification removes its progress
     * notification.
     */
    public static final int NOTIFICATION_ID = 709;
    private Context context;
    private SyncTrigger trigger = SyncTrigger.ACTION;

    private CalendarPrefs preferences;
    private SyncClient client;
    /**
     * Static, so it spans every SyncTask instance; it is set just before client.sync and cleared
     * after finish.
     */
    private static boolean running = false;

    private ExternalAccountManager accountManager;

    public SyncTask(SyncTrigger trigger) {
        context = CalendarApplication.getInstance();
        this.trigger = trigger;

        preferences = new CalendarPrefs();
        client = new SyncClient();
        accountManager = new ExternalAccountManager();
    }

    private void finish(SyncResult result) {
        cancelNotification();

        // When logged out nothing else happens: no broadcasts, no reschedule, and the first-run
        // flag is left as is.
        if (isLoggedIn() == false)
            return;

        if (result == SyncResult.DONE || result == SyncResult.FAIL_PARTIAL) {
            // && binds tighter than ||, so the time is saved on DONE, or on FAIL_PARTIAL with no
            // auth failure.
            if (result == SyncResult.DONE || result == SyncResult.FAIL_PARTIAL && !accountManager.hasAuthFailure()) {
                // The last sync time is stored in GMT.
                final CalendarDate calendarDate = new CalendarDate().setTimeZone(TimeZoneManager.GMT_ZONE);
                preferences.setSetting(CalendarPrefs.LAST_SYNC_TIME, calendarDate.toString());

            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(SyncActions.ACTION_REFRESH));
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(SyncActions.ACTION_SYNC_SUCCESS));

            broadcastPartialFailure(result);

        } else if ((result == SyncResult.FAIL) || (result == SyncResult.FAIL_AUTH)) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(SyncActions.ACTION_SYNC_FAIL));
        } else if (result == SyncResult.SERVER_OVERWORK) {
            if (trigger == SyncTrigger.MANUAL) {
                int stringId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
                ToastUtil.showToast(context, String.format(context.getString(R.string.sync_server_overwork), context.getString(stringId)), Toast.LENGTH_LONG);
            }
        }

        // Reached for every logged-in outcome, so the next interval sync is always scheduled.
        SyncStarter.start(context);

        resetFirstRunFlag();
        // Sync end goes out twice: once locally, and once system-wide with the calendar category.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(SyncActions.ACTION_SYNC_END));
        Intent broadcastIntent = new Intent(SyncActions.ACTION_SYNC_END);
        broadcastIntent.addCategory(SyncActions.ACTION_CALENDAR_SUFFIX);
        context.sendBroadcast(broadcastIntent);

    }

    public static boolean isRunning() {
        return running;
    }

    private void resetFirstRunFlag() {
        if (PreferenceStore.isFirstRun()) {
            PreferenceStore.setFirstRun(false);
        }
    }

    /**
     * Sends the partial-failure broadcast only when some account failed authentication.
     */
    private void broadcastPartialFailure(SyncResult result) {
        if (result == SyncResult.FAIL_PARTIAL && accountManager.hasAuthFailure()) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(SyncActions.ACTION_SYNC_FAIL_PARTIAL));
        }
    }

    private void cancelNotification() {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(SyncTask.NOTIFICATION_ID);
    }

    /**
     * A null auth counts as logged out.
     */
    private boolean isLoggedIn() {
        return (AuthManager.getAuth() != null && AuthManager.getAuth().isLoggedIn());
    }

    private void showReminder() {
        AlarmScheduler am = new AlarmScheduler(CalendarApplication.getInstance());
        am.processPendingNotifications();
    }

    public void setTrigger(SyncTrigger trigger) {
        this.trigger = trigger;
    }

    @Override
    public void run() {

        // A task arriving while another runs only announces that and returns, without calling
        // finish.
        if (running) {
            final Intent broadcastIntent = new Intent(SyncActions.ACTION_SYNC_ALREADY_RUNNING);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
            return;
        }

        long startTime = System.currentTimeMillis();
        // Outcome passed to finish if sync throws.
        SyncResult result = SyncResult.FAIL;

        try {
            running = true;
            result = client.sync(trigger);
        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "", e);
        } finally {
            // finish runs before running is cleared, so isRunning stays true during its
            // broadcasts.
            finish(result);
            running = false;
        }

        CalendarLog.debugElapsed(TAG, "sync run", startTime);
        // Reminders are processed after every run that got past the running check, whatever its
        // result.
        showReminder();
    }
}
