package com.nhn.android.calendar.notification;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.TimedAlarm;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.EventRef;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.sync2.SyncScope;
import java.util.ArrayList;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.ui.notification.NotificationIntentActivity;
import com.nhn.android.calendar.ui.write.WriteEventActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A saved event's reminder: scheduled after a sync pass, fired by the alarm into a notification,
 * and the notification opens the event.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /** An event saved as the write screen saves one: notification on, reminded 10 minutes before. */
    static long saveEvent(long calendarId, String title, CalendarDate start) {
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.calendarId = calendarId;
        schedule.content = title;
        schedule.startTimezone = TimeZoneManager.getInstance().getTimeZone().getID();
        schedule.setStartDate(start);
        schedule.setEndDate(start.plusHours(1));
        schedule.repeatEnd = start.plusHours(1);
        schedule.scheduleType = EventType.GENERAL;
        schedule.notification = true;
        EventAlarm reminder = new EventAlarm();
        reminder.scheduleTime = TimedAlarm.BEFORE_10M.getValue();
        ArrayList<EventAlarm> reminders = new ArrayList<EventAlarm>();
        reminders.add(reminder);
        EventBundle bundle = new EventBundle();
        bundle.setSchedule(schedule);
        bundle.setMaster(new EventMaster());
        bundle.setAlarms(reminders);
        bundle.setEventRef(new EventRef());
        return new ScheduleService().addSchedule(bundle, SyncScope.PARTIAL);
    }

    @Test
    public void savedEventReminderIsScheduledFiredAndOpensTheEvent() throws Exception {
        AppTestSupport.startSignedIn();
        Application app = RuntimeEnvironment.getApplication();
        // the signed-in user's own calendar, as the first sync makes it
        CalendarEntity calendar = new CalendarEntity();
        calendar.name = "My calendar";
        calendar.defaultCalendar = true;
        calendar.rowId = new EventManager().insertEventRecord(calendar);

        CalendarDate start = CalendarDate.now().plusHours(2);
        long eventId = saveEvent(calendar.rowId, "Dentist", start);

        // what a finished sync runs
        new AlarmScheduler(app).processPendingNotifications();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // the event's default reminder: ten minutes before it starts
        assertEquals(start.getTimeInMillis() - 10 * 60 * 1000L, alarm.triggerAtTime, 60 * 1000L);

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertTrue(String.valueOf(notification.tickerText).startsWith("Dentist"));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        NotificationIntentActivity opener = Robolectric.buildActivity(NotificationIntentActivity.class, tap).create().get();
        Intent opened = shadowOf(opener).getNextStartedActivity();
        assertEquals(WriteEventActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(eventId, opened.getLongExtra("eventId", -1));
        assertTrue(opener.isFinishing());
    }
}
