/*
 * Opened by a notification tap. It parses the alarm type and key from the intent's data string,
 * starts the matching screen and finishes at once. Logged-out users get the app's launch intent
 * instead. Push entries go to MainActivity with push extras and restart sync. Local alarms go to
 * the matching editor, and their notification is marked read first.
 */
package com.nhn.android.calendar.ui.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.cache.CalendarCache;
import com.nhn.android.calendar.data.NotificationDao;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.ui.write.WriteAnniversaryActivity;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.calendar.ui.write.WriteSubjectActivity;
import com.nhn.android.calendar.ui.write.WriteTodoActivity;
import com.nhn.android.works.calendar.R;

public class NotificationIntentActivity extends Activity {

    private NotificationDao notificationDao = new NotificationDao();

    private void handleIntentData() {
        String key = getIntent().getDataString();
        // With no data string there is nothing to open, so the activity just closes.
        if (TextUtils.isEmpty(key)) {
            finish();
            return;
        }
        // The data holds the alarm type and key; push notifications add the push type and an optional date.
        String[] notificationKeys = key.split(getString(R.string.noti_intent_separator));
        // Both forms need a second field, and a non-numeric first field throws
        // NumberFormatException.
        int type = Integer.parseInt(notificationKeys[0]);

        Intent intent = new Intent();
        intent.putExtra("fromDelegate", true);
        // Three or more fields select the push form: type, key, push type and an optional date.
        // Exactly two fields select a local alarm whose second field is a numeric id.
        if (notificationKeys.length > 2) {
            String pushKey = notificationKeys[1];
            com.nhn.android.calendar.push.NotificationType pushType = com.nhn.android.calendar.push.NotificationType.fromKey(notificationKeys[2]);
            // Without a fourth field the selected date is sent as an empty string.
            String exceptionDate = notificationKeys.length > 3 ? notificationKeys[3] : "";

            intent.setClass(this, MainActivity.class);
            intent.putExtra(MainActivity.EXTRA_IS_SHOW_SPLASH_KEY, false);
            intent.putExtra("npushNotiType", pushType.getKey());
            intent.putExtra("scheduleId", pushType == com.nhn.android.calendar.push.NotificationType.APPOINTMENT_CANCEL ? "" : pushKey);
            intent.putExtra("selectedDate", exceptionDate);

            // Sync is cleared and restarted before MainActivity opens; push entries are not marked
            // read here.
            SyncManager.getInstance().clearAndStart();
            launchAndFinish(intent);
        } else {
            long id = Long.parseLong(notificationKeys[1]);
            if (type == NotificationType.SCHEDULE.getCode()) {
                // For schedule alarms the subject check runs first, so a schedule whose calendar
                // is visible in CalendarCache opens the subject editor even if it is an
                // anniversary.
                if (isSubjectEvent(id)) {
                    intent.setClass(this, WriteSubjectActivity.class);
                    intent.putExtra("subjectId", id);
                } else {
                    // A missing schedule counts as not an anniversary, so it falls back to the
                    // event editor.
                    if (isNotAnniversary(id)) {
                        intent.setClass(this, WriteEventActivity.class);
                    } else {
                        intent.setClass(this, WriteAnniversaryActivity.class);
                    }
                    intent.putExtra("eventId", id);
                }
            } else if (type == NotificationType.TODO.getCode()) {
                intent.setClass(this, WriteTodoActivity.class);
                intent.putExtra("todoId", id);
            } else if (type == NotificationType.TIMETABLE.getCode()) {
                intent.setClass(this, WriteSubjectActivity.class);
                intent.putExtra("subjectId", id);
            } else {
                intent.setClass(this, WriteEventActivity.class);
                intent.putExtra("eventId", id);
            }

            notificationDao.markNotificationsRead(id);
            launchAndFinish(intent);
        }
    }

    private void launchAndFinish(Intent intent) {
        // CLEAR_TOP with SINGLE_TOP hands the intent to an existing instance of the target in the
        // task through onNewIntent instead of recreating it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        finish();
    }

    /**
     * Returns true unless the schedule exists and is typed ANNIVERSARY, so unknown ids count as
     * regular events.
     */
    private boolean isNotAnniversary(long id) {
        ScheduleService service = new ScheduleService();
        EventBundle scheduleDetail = service.getScheduleDetail(id);
        return scheduleDetail == null || scheduleDetail.getSchedule() == null
                || scheduleDetail.getSchedule().scheduleType != EventType.ANNIVERSARY;
    }

    /**
     * Each check builds its own ScheduleService and loads the detail again; a missing schedule or
     * schedule body yields false.
     */
    private boolean isSubjectEvent(long id) {
        ScheduleService service = new ScheduleService();
        EventBundle scheduleDetail = service.getScheduleDetail(id);
        if (scheduleDetail != null && scheduleDetail.getSchedule() != null) {
            return CalendarCache.getInstance().isVisible(scheduleDetail.getSchedule().calendarId);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AuthManager.getAuth().isLoggedIn()) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(intent);
            finish();
        } else {
            handleIntentData();
        }

    }

}
