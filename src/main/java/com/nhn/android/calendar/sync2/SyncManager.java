/*
 * Coordinates calendar syncing for the app through one lazily created instance. Callers record an
 * add, modify or delete in the change log. The scoped and delete-sync variants, syncAll, and the
 * external and manual entry points also fill the shared item list with the accounts to sync and
 * call startSync. startSync refuses to begin while the last SyncTask future is unfinished.
 * Otherwise it shuts down the old executor and submits a new SyncTask on a fresh single-thread
 * executor, carrying the current trigger and then resetting it to ACTION. Manual syncs also post
 * an ongoing progress notification and arm a watchdog alarm.
 */
package com.nhn.android.calendar.sync2;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.data.ExternalAccountManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.SyncOperator;
import com.nhn.android.calendar.event.ContainerType;
import com.nhn.android.calendar.model.CalendarWrapper;
import com.nhn.android.calendar.service.CalendarNotificationService;
import com.nhn.android.calendar.service.DrawingRequestService;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.fortuna.ical4j.util.CompatibilityHints;

public class SyncManager {

    private static final String TAG = CalendarLog.getTag(SyncManager.class);
    private static final int MSG_NORMAL_RUN = 3;
    private static final int MSG_RUNNING = 1;
    private static final int MSG_NETWORK_UNAVAILABLE = 2;
    private static final int MSG_FIRST_RUN = 4;
    /**
     * Set once the progress notification is posted; showResultNotification returns early while it
     * is false and clears it after posting a result.
     */
    private static boolean notificationShown = false;
    /**
     * Fixed request code for the watchdog PendingIntent, so scheduleWatchdog can cancel the
     * earlier alarm before setting a new one.
     */
    private final int ALARM_REQUEST_CODE = 250;
    /**
     * Same value as SyncTask.NOTIFICATION_ID, so the task's cancelNotification removes the
     * progress notification posted here.
     */
    private static final int NOTIFICATION_ID = 709;

    /**
     * Marks a sync started by syncExternal, so showResultNotification shows a completion toast
     * instead of a notification.
     */
    private static boolean externalSyncRunning = false;

    private CalendarPrefs preferences;
    private SyncOperator changeLog;
    private Context context;

    private ExecutorService executor;
    /**
     * Future of the last submitted SyncTask, read by isSyncing; it stays null until the first
     * startSync.
     */
    private Future<?> syncFuture;

    /**
     * Accounts chosen for the next sync; setItems replaces the whole list rather than merging into
     * it.
     */
    private ArrayList<SyncJob> items;
    private ExternalAccountManager accountManager;

    static {
        // Loosens ical4j validation and parsing for the whole process when the class is first
        // loaded, so calendar data that is not strictly conformant can still be read.
        CompatibilityHints.setHintEnabled(CompatibilityHints.KEY_RELAXED_VALIDATION, true);
        CompatibilityHints.setHintEnabled(CompatibilityHints.KEY_RELAXED_PARSING, true);
    }

    /**
     * Trigger handed to the next SyncTask; entry points set it before startSync, which resets it
     * to ACTION after submitting.
     */
    private SyncTrigger trigger;

    /**
     * Private: the only instance lives in Holder, bound to the application context.
     */
    private SyncManager() {
        items = new ArrayList<SyncJob>();

        this.context = CalendarApplication.getInstance();
        this.preferences = new CalendarPrefs();
        this.changeLog = new SyncOperator();
        this.accountManager = new ExternalAccountManager();
        this.trigger = SyncTrigger.ACTION;
    }

    public static SyncManager getInstance() {
        return Holder.instance;
    }

    /**
     * Maps one of the MSG_ codes to a toast; an unknown code shows nothing, and only the running
     * message fills in the app name.
     */
    private void showStatusToast(int msgType) {
        if (MSG_RUNNING == msgType) {
            ToastUtil.showToast(
                    context,
                    String.format(context.getString(R.string.sync_running_msg),
                            getAppName()), Toast.LENGTH_SHORT);
        } else if (MSG_NETWORK_UNAVAILABLE == msgType) {
            ToastUtil.showToast(context, context.getString(R.string.sync_network_unavailable), Toast.LENGTH_SHORT);
        } else if (MSG_NORMAL_RUN == msgType) {
            ToastUtil.showToast(context, context.getString(R.string.sync_normal_run), Toast.LENGTH_LONG);
        } else if (MSG_FIRST_RUN == msgType) {
            ToastUtil.showToast(context, context.getString(R.string.sync_first_run), Toast.LENGTH_LONG);
        }
    }

    /**
     * Picks accounts by the calendar's container type: EVENT uses the syncable accounts, CALENDAR
     * the unsyncable ones, and any other type leaves an empty list.
     */
    private void loadItems(CalendarWrapper calendar) {
        ArrayList<SyncJob> accountItems = new ArrayList<SyncJob>();
        if (calendar.getCalendarType() == ContainerType.EVENT) {
            accountItems = accountManager.getSyncableAccounts();
        } else if (calendar.getCalendarType() == ContainerType.CALENDAR) {
            accountItems = accountManager.getUnsyncableAccounts();
        }
        setItems(accountItems);
    }

    /**
     * Returns false and shows the network-unavailable toast when offline; syncExternal and
     * startManualSync stop there.
     */
    private boolean checkNetwork() {
        boolean result = true;

        if (!CalendarApp.isConnected()) {
            ToastUtil.showToast(context, context.getString(R.string.sync_network_unavailable), Toast.LENGTH_SHORT);
            result = false;
        }
        return result;
    }

    private synchronized void startSync() {
        // Clears the earlier error message on every call, including calls refused below.
        preferences.setSetting(CalendarPrefs.SYNC_ERROR_MESSAGE, "");

        if (isSyncing()) {
            // A sync still running is not interrupted; listeners get an already-running broadcast
            // instead.
            final Intent broadcastIntent = new Intent(SyncActions.ACTION_SYNC_ALREADY_RUNNING);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        } else {
            context.startService(new Intent(context, DrawingRequestService.class));

            if (PreferenceStore.isFirstRun()) {
                showStatusToast(MSG_FIRST_RUN);
            }

            // isSyncing was false, so the old executor's task is done; shut the executor down
            // before replacing it.
            stopSync();
            executor = Executors.newSingleThreadExecutor();
            syncFuture = executor.submit(new SyncTask(trigger));
            // Reset so later calls that set no trigger run as ACTION.
            trigger = SyncTrigger.ACTION;
        }
    }

    /**
     * Arms the watchdog, then posts an ongoing notification under NOTIFICATION_ID that the user
     * cannot swipe away.
     */
    private void showSyncNotification() {
        scheduleWatchdog();
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        CharSequence from = String.format(
                context.getString(R.string.sync_start_msg), getAppName());
        CharSequence message = String.format(
                context.getString(R.string.sync_running_msg), getAppName());

        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(from);
        builder.setSmallIcon(R.drawable.count_anim);
        builder.setLargeIcon(bm);
        builder.setContentTitle(message);
        builder.setContentText(context.getString(R.string.external_account_syncing_wait));
        builder.setContentIntent(contentIntent);
        builder.setOngoing(true);
        // Max 0 with indeterminate true draws a progress bar with no fixed position.
        builder.setProgress(0, 0, true);
        nm.notify(NOTIFICATION_ID, builder.build());
        notificationShown = true;
    }

    /**
     * Arms one alarm that starts CalendarNotificationService 3 * 60 * 1000 = 180000 ms from now,
     * cancelling any earlier one with the same request code. From KitKat on, set() may be deferred
     * by the system, so setExact keeps the time there.
     */
    private void scheduleWatchdog() {
        Intent intent = new Intent(context, CalendarNotificationService.class);
        PendingIntent sender = PendingIntent.getService(context, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3 * 60 * 1000, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3 * 60 * 1000, sender);
        }
    }

    /**
     * Resolves app_name by name at run time within the running package.
     */
    private String getAppName() {
        int stringId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        return context.getString(stringId);
    }

    /**
     * Uses the system-wide sendBroadcast rather than the local manager, so receivers registered
     * outside this process's local manager can get the widget update.
     */
    private void broadcastWidgetUpdate() {
        final Intent intent = new Intent(SyncActions.ACTION_UPDATE_WIDGET);
        intent.addCategory(SyncActions.ACTION_CALENDAR_SUFFIX);
        context.sendBroadcast(intent);
    }

    private void loadAllItems() {
        setItems(accountManager.getAllAccountWrappers());
    }

    /**
     * Holder idiom: the JVM creates instance on the first access to Holder, under
     * class-initialization locking.
     */
    private static class Holder {
        private static final SyncManager instance = new SyncManager();
    }

    /**
     * Always removes the progress notification first. After an external sync it shows a toast and
     * clears that flag instead. Otherwise it returns unless a progress notification was shown;
     * then it posts the result under the same id and clears notificationShown.
     */
    public void showResultNotification(String message) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);

        if (externalSyncRunning) {
            ToastUtil.showToast(context, R.string.external_sync_complete_msg, Toast.LENGTH_LONG);
            externalSyncRunning = false;
            return;
        }

        if (!notificationShown) {
            return;
        }

        Intent notificationIntent = new Intent();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.white_noti_icon);
        builder.setContentText(message);
        builder.setAutoCancel(true);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);
        builder.setTicker(message);
        nm.notify(NOTIFICATION_ID, builder.build());
        nm.cancel(NOTIFICATION_ID);
        notificationShown = false;
    }

    /**
     * Does nothing when offline; otherwise it syncs exactly the given accounts with the EXTERNAL
     * trigger.
     */
    public void syncExternal(ArrayList<SyncJob> externalItems) {
        if (checkNetwork()) {
            trigger = SyncTrigger.EXTERNAL;
            externalSyncRunning = true;
            setItems(externalItems);
            startSync();
        }
    }

    /**
     * Records the add without syncing; the result is true in every case.
     */
    public boolean recordAdd(final CalendarWrapper calendar) {
        broadcastWidgetUpdate();

        changeLog.add(calendar);
        return true;
    }

    /**
     * Records the add and, unless the scope is PENDING, syncs the accounts matching the calendar's
     * type right away.
     */
    public boolean recordAddScoped(final CalendarWrapper calendar, final SyncScope syncPeriod) {
        broadcastWidgetUpdate();

        changeLog.add(calendar);

        if (syncPeriod != SyncScope.PENDING) {
            loadItems(calendar);
            startSync();
        }
        return true;
    }

    /**
     * Records the change without syncing, keeping the previous state for the change log.
     */
    public boolean recordModify(final CalendarWrapper previousCalendar, final CalendarWrapper calendar) {
        broadcastWidgetUpdate();

        changeLog.modify(previousCalendar, calendar);
        return true;
    }

    public boolean recordModifyScoped(final CalendarWrapper previousCalendar, final CalendarWrapper calendar, final SyncScope syncPeriod) {
        broadcastWidgetUpdate();

        changeLog.modify(previousCalendar, calendar);

        if (syncPeriod != SyncScope.PENDING) {
            loadItems(calendar);
            startSync();
        }
        return true;
    }

    /**
     * Starts a sync with an empty account list.
     */
    public void clearAndStart() {
        setItems(new ArrayList<SyncJob>());
        startSync();
    }

    /**
     * Replaces the list and sends a local external-sync status broadcast only when the new list is
     * non-empty.
     */
    public void setItems(ArrayList<SyncJob> items) {
        synchronized (items) {
            this.items = items;
            if (items != null && !items.isEmpty()) {
                final Intent broadcastIntent = new Intent(SyncActions.ACTION_EXTERNAL_SYNC_STATUS_UPDATE);
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
            }
        }
    }

    public boolean recordDelete(final CalendarWrapper calendar) {
        broadcastWidgetUpdate();

        changeLog.remove(calendar);
        return true;
    }

    public void syncAll() {
        loadAllItems();
        startSync();
    }

    /**
     * Unlike recordDelete, this syncs immediately with no scope check.
     */
    public boolean recordDeleteSync(final CalendarWrapper calendar) {
        broadcastWidgetUpdate();

        changeLog.remove(calendar);

        loadItems(calendar);
        startSync();
        return true;
    }

    /**
     * Sets MANUAL before syncAll, so startSync hands it to the task, which shows the
     * server-overwork toast only for manual syncs.
     */
    public void startManualSync() {
        if (checkNetwork()) {
            trigger = SyncTrigger.MANUAL;
            showSyncNotification();
            showStatusToast(MSG_NORMAL_RUN);
            syncAll();
        }
    }

    /**
     * shutdownNow interrupts the worker; the executor reference is kept, and isSyncing still
     * follows the future.
     */
    public synchronized void stopSync() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * True from submission until the task's run returns.
     */
    public synchronized boolean isSyncing() {
        return syncFuture != null && !syncFuture.isDone();
    }

    public void clearItems() {
        synchronized (items) {
            items.clear();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<SyncJob> getItems() {
        synchronized (items) {
            return items;
        }
    }

    /*
     * The names the data layer records its changes under (ScheduleService).
     */

    public boolean requestCreate(final CalendarWrapper calendar) {
        return recordAdd(calendar);
    }

    public boolean requestCreate(final CalendarWrapper calendar, final SyncScope syncPeriod) {
        return recordAddScoped(calendar, syncPeriod);
    }

    public boolean requestModify(final CalendarWrapper previousCalendar, final CalendarWrapper calendar) {
        return recordModify(previousCalendar, calendar);
    }

    public boolean requestModify(final CalendarWrapper previousCalendar, final CalendarWrapper calendar, final SyncScope syncPeriod) {
        return recordModifyScoped(previousCalendar, calendar, syncPeriod);
    }

    public boolean requestRemove(final CalendarWrapper calendar) {
        return recordDelete(calendar);
    }

    public boolean requestDelete(final CalendarWrapper calendar) {
        return recordDeleteSync(calendar);
    }

    /** Sends the recorded changes: a sync of all accounts. */
    public void flush() {
        syncAll();
    }
}
