/*
 * Receives push messages and token registration events from the push library's intent service. For
 * each message it reads the schedule fields from the bundle and turns the display time into a
 * local string. It starts a full sync when the event is an appointment or has no local reminder.
 * If alarms are enabled it then posts a status bar notification, followed by a toast or a
 * full-screen dialog depending on whether the screen is on. Registration stores the push token in
 * preferences, and unregistration clears it.
 */
package com.nhn.android.calendar.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.calendar.common.CalendarConstants;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.ReminderIdResolver;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.notification.NotificationHelper;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.ui.notification.NotificationDialogActivity;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.works.calendar.R;
import com.nhn.npush.BaseIntentService;
import com.nhncorp.nelo2.android.util.StringUtils;

import java.util.TimeZone;

public class NPushReceiverService extends BaseIntentService {

    /**
     * Bundle keys of the push payload, read in onMessage.
     */
    private static final String CALENDAR_ID = "ci";
    private static final String SCHEDULE_ID = "uid";
    private static final String INSTANCE_START_DATE = "insStDate";
    private static final String EXCEPTION_DATE = "exDate";
    private static final String DISPLAY_DATE = "dtMillis";
    private static final String TITLE = "summary";
    private static final String NOTIFICATION_TYPE = "nType";
    private static final String TIMEZONE = "tz";
    private static final String GCM_TOKEN_DEFINE = "GCM;";
    private static final String TAG = CalendarLog.truncateTag("BaseNPushIntentService");

    /**
     * Created on the first toast and reused for later ones.
     */
    private LayoutInflater layoutInflater;

    private CalendarPrefs settings = new CalendarPrefs();

    private ReminderIdResolver reminderResolver = new ReminderIdResolver();

    /**
     * Created with the looper of the thread that constructs the service; Android constructs
     * services on the main thread, so posted toasts run there.
     */
    private Handler handler = new Handler();

    private void addNotificationBar(Context context, String scheduleId, String title, String displayDate,
            String exceptionDate, NotificationType type) {

        // Every push shares this one id and tag, so each new push replaces the previous push
        // notification instead of adding another.
        int notificationId = com.nhn.android.calendar.notification.type.NotificationType.NPUSH.getCode();
        Notification noti;

        // Appointments use the appointment notification style, and every other type, including an
        // unknown one, uses the schedule style.
        if (NotificationType.isAppointment(type)) {
            noti = NotificationHelper.buildNotification(context, com.nhn.android.calendar.notification.type.NotificationType.APPOINTMENT,
                    "", title, displayDate, displayDate);
        } else {
            noti = NotificationHelper.buildNotification(context, com.nhn.android.calendar.notification.type.NotificationType.SCHEDULE,
                    "", title, displayDate, displayDate);
        }

        // Tapping the notification opens the pushed schedule through a pending intent that carries
        // its id, type and exception date; dismissing it sends a broadcast.
        noti.contentIntent = NotificationHelper
                .getNPushPendingIntent(context, scheduleId, type, exceptionDate);
        noti.deleteIntent = NotificationHelper.getBroadcastPendingIntent(context, 1000);

        // Vibration and sound follow the user's notification preferences.
        String applicationType = settings.getSetting(CalendarPrefs.NOTI_VIBRATION_TYPE);
        String soundPath = settings.getSetting(CalendarPrefs.NOTI_SOUND_URI);
        NotificationHelper.applyVibrationAndSound(context, noti, applicationType, soundPath);
        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //기존 note 처리를 위한 cancel() 호출
        mNotificationManager.cancel(NotificationHelper
                .getNotificationTag(notificationId), notificationId);
        //해당 noti 등록
        mNotificationManager.notify(NotificationHelper
                .getNotificationTag(notificationId), notificationId, noti);

    }

    @NonNull
    private String getDisplayDateWithLocalTimeZoneConvert(long displayDate, @Nullable String timeZoneId) {
        // Non-positive millis, including the 0 left by a failed parse, give an empty string.
        String localDisplayDate = "";
        if (displayDate > 0L) {
            // Without a zone id only the time is formatted. With one, the instant is placed in the
            // sender's zone, moved to the device's default zone and formatted with both date and
            // time.
            if (StringUtils.isEmpty(timeZoneId)) {
                localDisplayDate = new CalendarDate(displayDate).formatTime();
            } else {
                CalendarDate pushMessageDate = new CalendarDate(displayDate)
                        .withTimeZone(TimeZone.getTimeZone(timeZoneId));
                TimeZone localTimeZone = TimeZone.getDefault();
                CalendarDate pushMessageLocalDate = new CalendarDate(pushMessageDate.getTimeInMillis())
                        .withTimeZone(localTimeZone);

                localDisplayDate = pushMessageLocalDate.formatDateTime();
            }
        }
        return localDisplayDate;
    }

    private boolean hasSchedule(String id, String exceptionDate, NotificationType type) {
        // A positive reminder id means this schedule is already stored locally for this id, type
        // and exception date.
        return reminderResolver.getReminderId(id, type, exceptionDate) > 0L;
    }

    private void showNotificationDialog(Context context, String scheduleId, String title, String displayDate,
            NotificationType type, String exceptionDate) {

        Intent intent = new Intent(context, NotificationDialogActivity.class);
        // NEW_TASK is required to start an activity from a service context; CLEAR_TOP together
        // with SINGLE_TOP reuses an existing dialog activity instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // These extras let the dialog identify the push, display it and open the schedule; the
        // type is sent as its two-letter key.
        intent.putExtra(CalendarConstants.KEY_ALARM_TYPE, com.nhn.android.calendar.notification.type.NotificationType.NPUSH.getCode());
        intent.putExtra(CalendarConstants.KEY_ALARM_KEY, scheduleId);
        intent.putExtra(CalendarConstants.KEY_ALARM_TICKER, title);
        intent.putExtra(CalendarConstants.KEY_ALARM_DATE, displayDate);
        intent.putExtra(CalendarConstants.KEY_ALARM_EXCEPTION_DATE, exceptionDate);
        intent.putExtra(CalendarConstants.KEY_ALARM_PUSH_TYPE, type.getKey());
        context.startActivity(intent);
    }

    private void showNotificationToast(Context context, String title, String displayDate) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(context);
        }
        // Inflated without a parent because the view becomes the toast's content.
        View toastView = layoutInflater.inflate(R.layout.notification_toast_view, null);

        TextView titleView = (TextView) toastView.findViewById(R.id.content);
        TextView displayDateView = (TextView) toastView.findViewById(R.id.time);
        titleView.setText(title);
        displayDateView.setText(displayDate);
        // No place is shown for push messages, so the place row is hidden.
        toastView.findViewById(R.id.place).setVisibility(View.GONE);

        //toast가 ui thread상에서 동작해야 할수 있으므로 handler를 이용
        handler.post(new ToastRunnable(this, context, toastView));
    }

    private void showPopup(Context context, String scheduleId, String title, String displayDate, String exceptionDate,
            NotificationType type) {
        // Nothing pops up unless the popup alarm preference is on; the status bar notification has
        // already been posted either way.
        if (settings.isEnabled(CalendarPrefs.NOTI_POPUP_ALARM)) {
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            // With the screen on a toast is shown; with the screen off the dialog activity is
            // started instead.
            boolean screenOn = pm.isScreenOn();

            if (screenOn) {
                showNotificationToast(context, title, displayDate);
            } else {
                showNotificationDialog(context, scheduleId, title, displayDate, type, exceptionDate);
            }
        }
    }

    @Override
    protected void onError(Context context, String registId, int errorCode) {
    }

    @Override
    protected void onMessage(Context context, Intent intent, String appId, int version) {
        try {
            // All fields come from this bundle extra; a missing bundle or any other failure is
            // caught by the outer handler and only logged.
            Bundle bundle = intent.getBundleExtra("gcm_bundle");
            CalendarLog.debug(TAG, "onMessage " + bundle);
            String id = bundle.getString(SCHEDULE_ID);
            //exceptionDate 가 생성되지 않은경우 ""로 넘어옴
            String exceptionDate = bundle.getString(EXCEPTION_DATE, "");
            String title = bundle.getString(TITLE);
            String displayDate;
            long displayDateMillisTime = 0L;

            try {
                // A missing key defaults to "0"; a malformed value is logged and leaves 0, which
                // produces an empty display date.
                displayDateMillisTime = Long.parseLong(bundle.getString(DISPLAY_DATE, "0"));
            } catch (NumberFormatException e) {
                CalendarLog.error(TAG, "parsing dtMillis to long fail");
            }

            String timeZoneId = bundle.getString(TIMEZONE);
            displayDate = getDisplayDateWithLocalTimeZoneConvert(displayDateMillisTime, timeZoneId);

            // An unknown or missing type key gives null, which isAppointment treats as a
            // non-appointment.
            NotificationType type = NotificationType.fromKey(bundle.getString(NOTIFICATION_TYPE));

            // Appointment pushes always trigger a full sync; reminder pushes trigger one only when
            // the schedule is not found locally.
            if (NotificationType.isAppointment(type) || !hasSchedule(id, exceptionDate, type)) {
                SyncManager.getInstance().clearAndStart();
            }

            if (settings.isEnabled(CalendarPrefs.NOTI_ALARM)) {
                if (NotificationType.isAppointment(type)) {
                    // For example, an invite title becomes the bracketed invite label, then a
                    // space, then the original title, and this prefixed title is used for both the
                    // bar notification and the popup.
                    String titlePrefix = NotificationType.titlePrefix(type);
                    title = titlePrefix + title;
                }
                addNotificationBar(context, id, title, displayDate, exceptionDate, type);
                showPopup(context, id, title, displayDate, exceptionDate, type);
            }

        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "json parse error ", e);
        }
    }

    @Override
    protected void onRegistered(Context context, String registId, int version) {
        CalendarLog.debug(TAG, "registered = " + registId);
        settings.setSetting(CalendarPrefs.N_PUSH_TOKEN, registId);
    }

    @Override
    protected void onUnregistered(Context context, String registId, int version) {
        CalendarLog.debug(TAG, "unRegistered = " + registId);
        // An empty string marks that no token is registered.
        settings.setSetting(CalendarPrefs.N_PUSH_TOKEN, "");
    }
}
