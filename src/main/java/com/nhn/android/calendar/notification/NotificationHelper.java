/*
 * Gathers the static helpers that the notification receivers share. They build the Notification,
 * create content and delete PendingIntents, choose tags, format text, apply vibration and sound,
 * and read waiting invitations. Request codes and tags both depend on CalendarApp.isNaverService:
 * the other service shifts each request code up by one and uses the NCSCAL tags. Content intents
 * open NotificationIntentActivity with a data Uri made from the type and key parts, joined by a
 * separator from resources. The only stored state is one boolean preference.
 */
package com.nhn.android.calendar.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.schedule.ScheduleEntry;
import com.nhn.android.calendar.ui.notification.NotificationIntentActivity;
import com.nhn.android.calendar.util.PreferenceUtils;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.text.MessageFormat;
import java.util.List;

import static com.nhn.android.calendar.notification.NotificationKeys.TAG_NAVERCAL_APPOINTMENT;
import static com.nhn.android.calendar.notification.NotificationKeys.TAG_NAVERCAL_GOAL;
import static com.nhn.android.calendar.notification.NotificationKeys.TAG_NAVERCAL_NPUSH;
import static com.nhn.android.calendar.notification.NotificationKeys.TAG_NAVERCAL_SCHEDULE;
import static com.nhn.android.calendar.notification.NotificationKeys.TAG_NAVERCAL_TODO;
import static com.nhn.android.calendar.notification.NotificationKeys.TAG_NCSCAL_APPOINTMENT;
import static com.nhn.android.calendar.notification.NotificationKeys.TAG_NCSCAL_GOAL;
import static com.nhn.android.calendar.notification.NotificationKeys.TAG_NCSCAL_NPUSH;
import static com.nhn.android.calendar.notification.NotificationKeys.TAG_NCSCAL_SCHEDULE;
import static com.nhn.android.calendar.notification.NotificationKeys.TAG_NCSCAL_TODO;
import static com.nhn.android.calendar.notification.type.NotificationType.APPOINTMENT;
import static com.nhn.android.calendar.notification.type.NotificationType.GOAL;
import static com.nhn.android.calendar.notification.type.NotificationType.NPUSH;
import static com.nhn.android.calendar.notification.type.NotificationType.SCHEDULE;
import static com.nhn.android.calendar.notification.type.NotificationType.TODO;

public class NotificationHelper {
    /**
     * Slots are spaced two apart, so adjustNotificationId's +1 cannot reach the next slot: 1000
     * becomes 1001 and 1002 becomes 1003.
     */
    public static final int ID_SLOT_1000 = 1000;
    public static final int ID_SLOT_1002 = 1002;
    public static final int ID_SLOT_1004 = 1004;
    public static final int ID_SLOT_1006 = 1006;
    public static final int ID_SLOT_1008 = 1008;

    /**
     * String values of the vibration-type setting, as compared in applyVibrationAndSound.
     */
    private static final String FLAG_OFF = "0";
    private static final String FLAG_ON = "1";
    private static final String FLAG_ALWAYS = "2";

    /**
     * Builds fresh EventManager and ScheduleService objects on every call, then counts waiting
     * invitations among the visible events.
     */
    public static int getNotificationCount() {
        EventManager eventManager = new EventManager();
        return new ScheduleService().countWaitingInvitations(eventManager.getVisibleEvents());
    }

    /**
     * When not on the Naver service, the request code moves up by one, so 1006 becomes 1007.
     */
    public static int adjustNotificationId(int id) {
        if (!CalendarApp.isNaverService()) {
            ++id;
        }

        return id;
    }

    /**
     * The content text falls back to time when msg is empty. The large icon is decoded again on
     * every call.
     */
    public static Notification buildNotification(Context context, NotificationType type, String ticker, String title,
            String msg, String time) {
        Bitmap largeIcon;

        largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setTicker(ticker)
                .setContentTitle(title).setContentText(!TextUtils.isEmpty(msg) ? msg : time).setWhen(System.currentTimeMillis())
                .setLargeIcon(largeIcon).setSmallIcon(R.drawable.white_noti_icon);

        return builder.build();
    }

    /**
     * Builds a broadcast to NotificationClearReceiver. FLAG_UPDATE_CURRENT reuses an existing
     * PendingIntent that has the same request code and intent.
     */
    public static PendingIntent getBroadcastPendingIntent(Context context, int id) {
        return PendingIntent.getBroadcast(context, adjustNotificationId(id), createClearIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The intent data is the type, the separator and notiId. Because Intent.filterEquals compares
     * data, each key gets its own PendingIntent even when two keys share a request code.
     */
    public static PendingIntent getAlarmPendingIntent(Context context, int type, long notiId) {
        Intent intent = createDeepLinkIntent(context, buildIdKey(type, notiId));
        return getPendingIntentForType(context, type, intent);
    }

    public static PendingIntent getActivityPendingIntent(Context context, int id, Intent intent) {
        return PendingIntent.getActivity(context, adjustNotificationId(id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The key joins four parts, type, naverId, subType key and uid, with the separator.
     */
    public static PendingIntent getNPushPendingIntent(Context context, String naverId, com.nhn.android.calendar.push.NotificationType subType, String uid) {
        int type = NotificationType.NPUSH.getCode();

        Intent i = createDeepLinkIntent(context, buildNPushKey(type, naverId, subType, uid));

        return getPendingIntentForType(context, type, i);
    }

    private static Intent createDeepLinkIntent(Context context, String data) {
        Intent intent = new Intent(context, NotificationIntentActivity.class);
        intent.setData(Uri.parse(data));
        // CLEAR_TOP together with SINGLE_TOP lets a NotificationIntentActivity already on top take
        // the intent through onNewIntent instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private static String buildIdKey(int type, long notiId) {
        return "" + type + ResourceUtils.getString(R.string.noti_intent_separator) + notiId;
    }

    private static String buildNPushKey(int type, String naverId, com.nhn.android.calendar.push.NotificationType subType, String uid) {
        return "" + type + ResourceUtils.getString(R.string.noti_intent_separator) + naverId
                + ResourceUtils.getString(R.string.noti_intent_separator) + subType.getKey()
                + ResourceUtils.getString(R.string.noti_intent_separator) + uid;
    }

    /**
     * With a count of 0 or 1, the message stands alone: a GOAL message gets the reward prefix, and
     * an empty message becomes a single space, so buildNotification will not fall back to the
     * time. Larger counts replace the message with the total text.
     */
    public static String getNotificationText(Context context, int alarmType, String msg, int number) {
        boolean isAppointment = false;

        if (APPOINTMENT.getCode() == alarmType) {
            isAppointment = true;
        }
        if (number == 1 || number == 0) {
            if (alarmType == GOAL.getCode() && !TextUtils.isEmpty(msg)) {
                msg = context.getString(R.string.noti_reward_text) + msg;
            } else if (TextUtils.isEmpty(msg)) {
                msg = " ";
            }
        } else {
            msg = getTotalNumText(context, isAppointment, number);
        }

        return msg;
    }

    /**
     * Shows the count minus one, so 5 gives "4". Any count above 999 shows "999+" instead, so 1000
     * gives "999+".
     */
    public static String getTotalNumText(Context context, boolean isAppointment, int totalNum) {
        String totalNumString = totalNum > 999 ? "999+" : String.valueOf(totalNum - 1);
        String almMsg = context.getString(isAppointment ? R.string.appointment_noti_total_num : R.string.pre_notification_total_num);

        return MessageFormat.format(almMsg, totalNumString);
    }

    /**
     * bVibrate must be non-null because equals is called on it. In silent or vibrate ringer mode,
     * the device vibrates when the setting is "1" or "0" and the system notification vibrate
     * setting is not zero. In normal mode, it vibrates only for "0" with VIBRATE_SETTING_ON, and
     * the custom sound is set only in normal mode.
     */
    public static void applyVibrationAndSound(Context context, Notification notification, String bVibrate, String onlittleSound) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int vibrateWhenRinging = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);

        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                if ((bVibrate.equals(FLAG_ON) || bVibrate.equals(FLAG_OFF)) && vibrateWhenRinging != 0) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }
                break;

            case AudioManager.RINGER_MODE_VIBRATE:
                if ((bVibrate.equals(FLAG_ON) || bVibrate.equals(FLAG_OFF)) && vibrateWhenRinging != 0) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }
                break;

            case AudioManager.RINGER_MODE_NORMAL:
                if ((bVibrate.equals(FLAG_OFF) && (vibrateWhenRinging == AudioManager.VIBRATE_SETTING_ON))) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }

                if (!TextUtils.isEmpty(onlittleSound)) {
                    notification.sound = Uri.parse(onlittleSound);
                }
                break;
        }
    }

    /**
     * Kept under the preference key "notiReseted", which isNotiReset reads back.
     */
    public static void setNotiReset(Context context, boolean toReset) {
        PreferenceUtils.putBoolean(context, "notiReseted", toReset);
    }

    public static boolean isNotiReset(Context context) {
        return PreferenceUtils.getBoolean(context, "notiReseted");
    }

    private static PendingIntent getPendingIntentForType(Context context, int type, Intent intent) {
        PendingIntent contentIntent;

        if (type == SCHEDULE.getCode()) {
            contentIntent = getActivityPendingIntent(context, ID_SLOT_1002, intent);
        } else if (type == TODO.getCode()) {
            contentIntent = getActivityPendingIntent(context, ID_SLOT_1004, intent);
        } else {
            contentIntent = getActivityPendingIntent(context, ID_SLOT_1006, intent);
        }

        return contentIntent;
    }

    private static Intent createClearIntent(Context context) {
        return new Intent(context, NotificationClearReceiver.class);
    }

    /**
     * Unknown types get an empty tag. The tag paired with the type code as the id identifies a
     * posted notification.
     */
    public static String getNotificationTag(int type) {
        boolean isNCalendar = !CalendarApp.isNaverService();
        String tag = "";

        if (type == SCHEDULE.getCode()) {
            tag = (isNCalendar) ? TAG_NCSCAL_SCHEDULE : TAG_NAVERCAL_SCHEDULE;
        } else if (type == TODO.getCode()) {
            tag = (isNCalendar) ? TAG_NCSCAL_TODO : TAG_NAVERCAL_TODO;
        } else if (type == APPOINTMENT.getCode()) {
            tag = (isNCalendar) ? TAG_NCSCAL_APPOINTMENT : TAG_NAVERCAL_APPOINTMENT;
        } else if (type == GOAL.getCode()) {
            tag = (isNCalendar) ? TAG_NCSCAL_GOAL : TAG_NAVERCAL_GOAL;
        } else if (type == NPUSH.getCode()) {
            tag = (isNCalendar) ? TAG_NCSCAL_NPUSH : TAG_NAVERCAL_NPUSH;
        }

        return tag;
    }

    /**
     * Gives the waiting invitations that NotificationClearReceiver turns off one by one.
     */
    public static List<ScheduleEntry> getNotificationList() {
        EventManager eventManager = new EventManager();
        return new ScheduleService().getWaitingInvitations(eventManager.getVisibleEvents());
    }
}
