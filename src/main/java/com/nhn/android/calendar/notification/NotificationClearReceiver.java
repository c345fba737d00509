/*
 * Handles the broadcast sent when a notification is dismissed, which is the clear intent that
 * NotificationHelper attaches as a delete intent. onReceive first cancels the appointment,
 * schedule and goal notifications. It then hands a ClearReceiverTask to AuthManager.loginAndRun,
 * and that task calls the three package-level methods here in order. Those methods use the DAO and
 * prefs fields, which onReceive creates on first use, so they depend on onReceive having run.
 */
package com.nhn.android.calendar.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.NotificationDao;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.model.SyncStatus;
import com.nhn.android.calendar.schedule.ScheduleEntry;

import java.util.ArrayList;

import static com.nhn.android.calendar.data.CalendarPrefs.INVL_CNT;
import static com.nhn.android.calendar.notification.type.NotificationType.APPOINTMENT;
import static com.nhn.android.calendar.notification.type.NotificationType.GOAL;
import static com.nhn.android.calendar.notification.type.NotificationType.SCHEDULE;
import static com.nhn.android.calendar.util.ListUtils.isNullOrEmpty;

public class NotificationClearReceiver extends BroadcastReceiver {
    private NotificationDao notificationDao;
    private ScheduleService scheduleDao;
    /**
     * Serves as the marker for lazy creation: when it is null, all three data fields are created
     * together.
     */
    private CalendarPrefs preferences;

    /**
     * Walks the waiting events from NotificationHelper.getNotificationList and marks
     * each one as no longer waiting.
     */
    final void clearNotificationRecords() {
        // Each waiting invitation is turned off by its scheduleId. An empty list does nothing.
        for (ScheduleEntry entry : NotificationHelper.getNotificationList()) {
            // marks the waiting invitation as seen, as the invitation list does
            new EventDao().updateWaitSchedule(entry.scheduleId, false);
        }
    }

    /**
     * Saves the current count of waiting invitations under INVL_CNT as a decimal string.
     */
    final void clearNotificationCount() {
        preferences.setSetting(INVL_CNT, Integer.toString(NotificationHelper.getNotificationCount()));
    }

    /**
     * Marks each pending SyncStatus read by its key. A null or empty list is skipped.
     */
    public void markStoredNotificationsRead() {
        ArrayList<SyncStatus> notifications = notificationDao.listPendingNotifications();

        if (!isNullOrEmpty(notifications)) {
            for (SyncStatus notification : notifications) {
                notificationDao.markNotificationsRead(notification.key);
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Receivers can be made before the Application is created (the host registers them first), so their data objects are made on the first receive.
        if (preferences == null) {
            notificationDao = new NotificationDao();
            scheduleDao = new ScheduleService();
            preferences = new CalendarPrefs();
        }
        final NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notiMgr.cancel(NotificationHelper.getNotificationTag(APPOINTMENT.getCode()), APPOINTMENT.getCode());
        notiMgr.cancel(NotificationHelper.getNotificationTag(SCHEDULE.getCode()), SCHEDULE.getCode());
        notiMgr.cancel(NotificationHelper.getNotificationTag(GOAL.getCode()), GOAL.getCode());

        AuthManager.getAuth().loginAndRun(context, new ClearReceiverTask(this, context));
    }
}
