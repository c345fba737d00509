/*
 * Arms a single wake-up alarm that later fires the app's alarm broadcast. scheduleSync builds the
 * broadcast PendingIntent and returns early when no user is logged in. Otherwise it cancels any
 * pending copy, asks calculateTriggerTime for the fire time and hands that time to setAlarm, which
 * uses the strongest alarm call the running Android version offers.
 */
package com.nhn.android.calendar.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.auth.AuthManager;

import java.util.Calendar;

public class AlarmScheduler {
    /**
     * Every call uses this code with the same action and package, so each call resolves to the
     * same PendingIntent and a new alarm replaces the old one.
     */
    private static final int REQUEST_CODE = 100;
    private static final int RETRY_DELAY_MINUTES = 10;

    AlarmManager alarmManager;

    Context context;

    public static int TYPE_SYNC_INTERVAL = 1;
    public static int TYPE_DEFAULT_DELAY = 2;
    public static int TYPE_RETRY = 3;

    public AlarmScheduler(Context context) {

        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The delay counts from the moment of the call. With a 60-minute refresh policy,
     * TYPE_SYNC_INTERVAL fires an hour later; TYPE_DEFAULT_DELAY, and any type not matched, fires
     * ten minutes out.
     */
    @NonNull
    private Calendar calculateTriggerTime(int type) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        if (type == TYPE_SYNC_INTERVAL) {
            cal.add(Calendar.MINUTE, CalendarApp.getPolicy().getRefreshIntervalMinutes());
        } else if (type == TYPE_RETRY) {
            cal.add(Calendar.SECOND, RETRY_DELAY_MINUTES);
        } else {
            cal.add(Calendar.MINUTE, RETRY_DELAY_MINUTES);
        }

        return cal;
    }

    private void cancelAlarm(PendingIntent operation) {
        alarmManager.cancel(operation);
    }

    private void setAlarm(PendingIntent operation, @NonNull Calendar trigger) {
        // From Lollipop setAlarmClock gives an exact alarm that the system also reports as the
        // next alarm clock; KitKat uses setExact because from KitKat plain set may be batched and
        // deferred; before KitKat set is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(trigger.getTimeInMillis(), null), operation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, trigger.getTimeInMillis(), operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, trigger.getTimeInMillis(), operation);
        }
    }

    public void scheduleSync(Context context, int type) {
        PendingIntent operation = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent("com.android.alarmmanager.ACTION_ALARM").setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);

        if (operation != null) {
            // This check comes before the cancel, so a logged-out user keeps whatever alarm is
            // already pending.
            if (!AuthManager.getAuth().isLoggedIn()) {
                return;
            }

            // Cancelling first leaves at most one alarm for this intent scheduled.
            cancelAlarm(operation);

            Calendar cal = calculateTriggerTime(type);

            setAlarm(operation, cal);
        }
    }
}
