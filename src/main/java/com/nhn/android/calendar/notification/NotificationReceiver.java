/*
 * Handles alarm broadcasts. It reads the key, type, data and method extras, and when alarms are
 * disabled it deletes this alarm's stats and stops. For the ADD method it counts notifications,
 * builds one through NotificationHelper and posts it under the type's tag and code. When popups
 * are enabled it then shows a toast if the screen is on, or a dialog activity if it is off. Last,
 * it broadcasts ACTION_NOTI_ADD locally. Appointments are counted from waiting invitations, while
 * other types are counted in NotificationDao and then recorded as unread.
 */
package com.nhn.android.calendar.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.calendar.common.CalendarConstants;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.EventBO;
import com.nhn.android.calendar.data.NotificationDao;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.notification.NotificationDialogActivity;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import static com.nhn.android.calendar.data.CalendarPrefs.NOTI_ALARM;
import static com.nhn.android.calendar.data.CalendarPrefs.NOTI_POPUP_ALARM;
import static com.nhn.android.calendar.data.CalendarPrefs.NOTI_SOUND_URI;
import static com.nhn.android.calendar.data.CalendarPrefs.NOTI_VIBRATION_TYPE;
import static com.nhn.android.calendar.notification.NotificationHelper.ID_SLOT_1000;
import static com.nhn.android.calendar.notification.NotificationHelper.applyVibrationAndSound;
import static com.nhn.android.calendar.notification.NotificationHelper.getAlarmPendingIntent;
import static com.nhn.android.calendar.notification.NotificationHelper.getBroadcastPendingIntent;
import static com.nhn.android.calendar.notification.NotificationHelper.getNotificationCount;
import static com.nhn.android.calendar.notification.NotificationHelper.getNotificationTag;
import static com.nhn.android.calendar.notification.NotificationHelper.getNotificationText;
import static com.nhn.android.calendar.notification.type.ActionType.ADD;
import static com.nhn.android.calendar.notification.type.NotificationType.APPOINTMENT;
import static com.nhn.android.calendar.notification.type.NotificationType.TODO;
import static com.nhn.android.calendar.notification.type.NotificationType.TODO_WORKS_DONE;
import static com.nhn.android.calendar.notification.type.NotificationType.TODO_WORKS_MODIFY;

public class NotificationReceiver extends BroadcastReceiver {
    private LayoutInflater layoutInflater;
    private ScheduleService scheduleService;
    private NotificationDao notificationDao;
    private EventBO eventBO;
    private CalendarPrefs preferences;

    /**
     * The arguments fill the views by position: title goes to the content view, subTitle to the
     * place view, and position to the time view. Each empty value hides its view. The heading is
     * the appointment title only for appointment pushes.
     */
    private Toast createToast(Context context, String title, String subTitle, String position, int pushType) {
        // The inflater is kept on this receiver instance and reused on later calls.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(context);
        }

        View toastView = layoutInflater.inflate(R.layout.notification_toast_view, null);

        TextView titleTextView = (TextView) toastView.findViewById(R.id.title);
        TextView subTitleTextView = (TextView) toastView.findViewById(R.id.content);
        TextView positionTextView = (TextView) toastView.findViewById(R.id.place);
        TextView timeTextView = (TextView) toastView.findViewById(R.id.time);

        if (pushType == APPOINTMENT.getCode()) {
            titleTextView.setText(R.string.noti_toast_appointment_title);
        } else {
            titleTextView.setText(R.string.noti_toast_event_title);
        }

        if (TextUtils.isEmpty(title)) {
            subTitleTextView.setVisibility(View.GONE);
        } else {
            subTitleTextView.setText(title);
            subTitleTextView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(subTitle)) {
            positionTextView.setVisibility(View.GONE);
        } else {
            positionTextView.setText(subTitle);
            positionTextView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(position)) {
            timeTextView.setVisibility(View.GONE);
        } else {
            timeTextView.setText(position);
            timeTextView.setVisibility(View.VISIBLE);
        }

        Toast toast = new Toast(context);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_LONG);

        return toast;
    }

    private String getAlarmSubtitle(int alarmType, long id) {
        String alarmSubtitle = "";

        if (!isTodoType(alarmType)) {
            return alarmSubtitle;
        }

        if (alarmType == TODO_WORKS_DONE.getCode()) {
            alarmSubtitle = ResourceUtils.getString(R.string.works_todo_done);
        } else if (alarmType == TODO_WORKS_MODIFY.getCode()) {
            alarmSubtitle = ResourceUtils.getString(R.string.works_todo_modify_assinee);
        } else {
            EventBundle bundle = scheduleService.getScheduleDetail(id);
            if (bundle != null && bundle.getSchedule() != null) {
                alarmSubtitle = bundle.getSchedule().content;
            }
        }

        return alarmSubtitle;
    }

    /**
     * Cancelling before notifying, with the same tag and id, keeps one entry per alarm type and
     * posts it anew each time.
     */
    private void replaceNotification(NotificationManager mgr, int notiType, Notification notification) {
        mgr.cancel(getNotificationTag(notiType), notiType);
        mgr.notify(getNotificationTag(notiType), notiType, notification);
    }

    private void showAlarmNotification(Context context, int alarmType, long id, String position, int alarmNow,
            String alarmMsg, String alarmData) {
        String alarmSubtitle = getAlarmSubtitle(alarmType, id);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();

        if (isScreenOn) {
            showToast(context, alarmType, position, alarmMsg, alarmSubtitle);
        } else {
            startAlarmDialog(context, alarmType, id, position, alarmNow, alarmMsg, alarmData, alarmSubtitle);
        }
    }

    /**
     * NEW_TASK is required because the activity is started from a receiver context and not from an
     * Activity. The subtitle travels under KEY_ALARM_PLACE, and position travels under
     * KEY_ALARM_DATE.
     */
    private void startAlarmDialog(Context context, int alarmType, long id, String position, int alarmNow, String alarmMsg,
            String alarmData, String alarmSubtitle) {
        Intent i = new Intent(context, NotificationDialogActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra(CalendarConstants.KEY_ALARM_PLACE, alarmSubtitle);
        i.putExtra(CalendarConstants.KEY_ALARM_KEY, id);
        i.putExtra(CalendarConstants.KEY_ALARM_TYPE, alarmType);
        i.putExtra(CalendarConstants.KEY_ALARM_TICKER, alarmMsg);
        i.putExtra(CalendarConstants.KEY_ALARM_DATE, position);
        i.putExtra(CalendarConstants.KEY_ALARM_DATA, alarmData);
        i.putExtra(CalendarConstants.KEY_ALARM_NOTI_COUNT, alarmNow);
        context.startActivity(i);
    }

    private void showToast(Context context, int alarmType, String position, String alarmMsg, String alarmSubtitle) {
        Toast toast = createToast(context, alarmMsg, alarmSubtitle, position, alarmType);
        toast.show();
    }

    private boolean isTodoType(int alarmType) {
        return alarmType == TODO.getCode() || alarmType == TODO_WORKS_DONE.getCode() || alarmType == TODO_WORKS_MODIFY.getCode();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Receivers can be made before the Application is created (the host registers them first), so their data objects are made on the first receive.
        if (preferences == null) {
            scheduleService = new ScheduleService();
            notificationDao = new NotificationDao();
            eventBO = new EventBO();
            preferences = new CalendarPrefs();
        }
        final NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean notiAlarmEnabled = preferences.isEnabled(NOTI_ALARM);

        // Assumes the intent has extras. A missing key reads as 0 for the id and the type.
        Bundle extras = intent.getExtras();
        long id = extras.getLong(CalendarConstants.KEY_ALARM_KEY);
        int alarmType = extras.getInt(CalendarConstants.KEY_ALARM_TYPE);
        String alarmData = extras.getString(CalendarConstants.KEY_ALARM_DATA);

        // With alarms switched off, the stored stat for this alarm is deleted and nothing is
        // shown.
        if (!notiAlarmEnabled) {
            notificationDao.deleteStatsByData(id, alarmType, alarmData);
            return;
        }

        String alarmMethod = extras.getString(CalendarConstants.KEY_ALARM_METHOD);

        // Only the ADD method is handled; any other method does nothing after the alarm-enabled
        // check.
        if (ADD.toString().equals(alarmMethod)) {
            String alarmTicker = extras.getString(CalendarConstants.KEY_ALARM_TICKER);
            String alarmTitle = extras.getString(CalendarConstants.KEY_ALARM_TITLE);
            String alarmBody = extras.getString(CalendarConstants.KEY_ALARM_BODY);
            boolean alarmPopup = preferences.isEnabled(NOTI_POPUP_ALARM);
            NotificationType alarmNotiType = NotificationType.SCHEDULE;

            int alarmNow;
            if (alarmType == APPOINTMENT.getCode()) {
                alarmNotiType = APPOINTMENT;
                alarmNow = getNotificationCount();
            } else {
                // The count is read before this alarm is added. For example, 3 earlier unread
                // gives the total text for 3, which shows "2".
                alarmNow = notificationDao.countAllNotifications();
                notificationDao.addUnreadNotification(id, alarmType);
            }

            String alarmMsg = getNotificationText(context, alarmType, alarmBody, alarmNow);

            // The current date and time is passed as the fallback content text for an empty
            // message.
            Notification notification = NotificationHelper.buildNotification(context, alarmNotiType, alarmTicker, alarmTitle,
                    alarmMsg, CalendarDate.now().toDottedDateWeekAmPm());
            notification.contentIntent = getAlarmPendingIntent(context, alarmType, id);

            // The delete intent is attached only when the message is non-empty. Swiping the
            // notification away then triggers NotificationClearReceiver.
            if (!TextUtils.isEmpty(alarmMsg)) {
                notification.deleteIntent = getBroadcastPendingIntent(context, ID_SLOT_1000);
            }

            String bVibrate = preferences.getSetting(NOTI_VIBRATION_TYPE);
            String onlittleSound = preferences.getSetting(NOTI_SOUND_URI);
            applyVibrationAndSound(context, notification, bVibrate, onlittleSound);
            // FLAG_AUTO_CANCEL removes the notification when the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            replaceNotification(notiMgr, alarmType, notification);

            if (alarmPopup) {
                // alarmMsg fills the position slot and alarmTicker fills the message slot. As a
                // result, the toast shows the ticker as content and the message as time.
                showAlarmNotification(context, alarmType, id, alarmMsg, alarmNow, alarmTicker, alarmData);
            }

            // Sent after posting so that local listeners see the new notification.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(SyncActions.ACTION_NOTI_ADD));
        }
    }
}
