/*
 * Opens the right editor for an event. It checks write permission, picks the activity by event
 * type (to-do, anniversary, all-day general event, or the general event editor), fills its extras
 * and starts it. The overloads funnel into the seven-argument method, with NO_ID standing for both
 * "no event" and "no request code". A result is requested only when a real request code and an
 * Activity context are both given.
 */
package com.nhn.android.calendar.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.calendar.ActivityLauncher;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.ui.write.WriteAnniversaryActivity;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.calendar.ui.write.WriteSubjectActivity;
import com.nhn.android.calendar.ui.write.WriteTodoActivity;

public class EventWriteLauncher {
    private static final int NO_ID = -1;

    public static void startWriteActivity(Context context, long eventId, EventType type, boolean allDay, String selectedDate, String selectedTime) {
        startWriteActivity(context, eventId, type, allDay, selectedDate, selectedTime, NO_ID);
    }

    public static void startWriteActivity(Context context, long eventId, EventType type, boolean allDay, String selectedDate, String selectedTime, int requestCode) {
        // An existing event (id 0 or above) skips the canWrite check, while new events need it.
        // Every event must still pass checkWriteAccess below.
        boolean canWrite = (eventId >= 0) || ActivityLauncher.canWrite(context, ActivityLauncher.WriteActivityType.fromEventType(type), true);

        if (!canWrite) {
            return;
        }

        if (!ActivityLauncher.checkWriteAccess(context, ActivityLauncher.WriteActivityType.fromEventType(type), true)) {
            return;
        }

        Intent intent = new Intent();

        // The to-do and anniversary editors always receive the id, even -1 for a new item.
        if (type == EventType.TODO) {
            intent.setClass(context, WriteTodoActivity.class);
            intent.putExtra("todoId", eventId);
        } else if (type == EventType.ANNIVERSARY) {
            intent.setClass(context, WriteAnniversaryActivity.class);
            intent.putExtra("editType", RecurrenceScope.ALL.getCode());
            intent.putExtra("eventId", eventId);
        } else if (type == EventType.GENERAL && allDay) {
            intent.setClass(context, WriteSubjectActivity.class);
            intent.putExtra("isWriteMode", false);
            intent.putExtra("subjectId", eventId);
        } else {
            // Only the general editor receives date and time, and each extra is added only when
            // present, so a null time or a negative id leaves that key out.
            if (selectedTime != null) {
                intent.putExtra("selectedTime", selectedTime);
            }

            if (selectedDate != null) {
                intent.putExtra("selectedDate", selectedDate);
            }

            if (eventId >= 0) {
                intent.putExtra("eventId", eventId);
            }

            intent.setClass(context, WriteEventActivity.class);
        }

        // startActivityForResult needs both a request code other than -1 and an Activity context;
        // otherwise plain startActivity is used and no result comes back.
        if (canStartForResult(context, requestCode)) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    public static void startWriteActivity(Context context, ScheduleItemView scheduleDetail, String selectedDate) {
        // No time is passed, so an existing timed event opens with only the selected date.
        EventWriteLauncher.startWriteActivity(context, scheduleDetail.getId(), scheduleDetail.getType(), scheduleDetail.isAllDay(), selectedDate, null);
    }

    public static void startWriteActivity(Context context, ScheduleItemView scheduleDetail, String selectedDate, int requestCode) {
        EventWriteLauncher.startWriteActivity(context, scheduleDetail.getId(), scheduleDetail.getType(), scheduleDetail.isAllDay(), selectedDate, null, requestCode);
    }

    public static void openEvent(Context context, ScheduleItemView scheduleDetail, String selectedDate) {
        EventWriteLauncher.startWriteActivity(context, scheduleDetail, selectedDate);
    }

    public static void startWriteActivity(Context context, String selectedDate, String selectedTime) {
        // Starts a new, timed general event for the given date and time, which always lands in
        // WriteEventActivity.
        EventWriteLauncher.startWriteActivity(context, NO_ID, EventType.GENERAL, false, selectedDate, selectedTime);
    }

    private static boolean canStartForResult(Context context, int requestCode) {
        return requestCode != NO_ID && context instanceof Activity;
    }
}
