/*
 * Detail-button handler for schedule, appointment and to-do alarm dialogs. Logged-out users get
 * the app's launch intent. Otherwise it picks the editor for the alarm's item, clears the
 * notification and starts the editor on today's date. Then it closes the dialog and the activity.
 */
package com.nhn.android.calendar.ui.notification;

import android.content.Intent;
import android.view.View;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.cache.CalendarCache;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.ui.write.WriteAnniversaryActivity;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.calendar.ui.write.WriteSubjectActivity;
import com.nhn.android.calendar.ui.write.WriteTodoActivity;

class OpenItemClickListener implements View.OnClickListener {

    final NotificationDialogActivity activity;

    final int type;

    final long id;

    OpenItemClickListener(NotificationDialogActivity activity, int type, long id) {
        this.activity = activity;
        this.type = type;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        if (!AuthManager.getAuth().isLoggedIn()) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            activity.startActivity(intent);
            activity.finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("fromDelegate", true);

            // Appointments and to-dos go straight to their editors; every other type is resolved
            // through the stored schedule.
            if (type == NotificationType.APPOINTMENT.getCode()) {
                intent.setClass(activity, WriteEventActivity.class);
                intent.putExtra("eventId", id);
            } else if (type == NotificationType.TODO.getCode()) {
                intent.setClass(activity, WriteTodoActivity.class);
                intent.putExtra("todoId", id);
            } else {
                // The anniversary check runs before the calendar-visibility check, so an
                // anniversary in a visible calendar opens the anniversary editor;
                // NotificationIntentActivity tests these in the other order.
                EventBundle scheduleDetail = activity.eventStore.getScheduleDetail(id);
                // An unknown id falls back to the event editor.
                if (scheduleDetail == null) {
                    intent.setClass(activity, WriteEventActivity.class);
                } else if (scheduleDetail.getSchedule().scheduleType == EventType.ANNIVERSARY) {
                    intent.setClass(activity, WriteAnniversaryActivity.class);
                } else if (CalendarCache.getInstance().isVisible(scheduleDetail.getSchedule().calendarId)) {
                    intent.setClass(activity, WriteSubjectActivity.class);
                    intent.putExtra("subjectId", id);
                    // isWriteMode false is passed only on the subject path.
                    intent.putExtra("isWriteMode", false);
                } else {
                    intent.setClass(activity, WriteEventActivity.class);
                }
                // Every schedule path, including the subject one, also carries eventId.
                intent.putExtra("eventId", id);
            }
            activity.dismissNotification(id, type);

            // Only CLEAR_TOP is set here, unlike the NEW_TASK launches elsewhere in this package.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // selectedDate is always today's ISO date, not the alarm's date.
            intent.putExtra("selectedDate", new CalendarDate().toIsoDate());
            activity.startActivity(intent);

            activity.dismissDialog();
            activity.finish();
        }
    }
}
