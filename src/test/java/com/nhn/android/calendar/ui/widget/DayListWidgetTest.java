package com.nhn.android.calendar.ui.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.nhn.android.calendar.urlscheme.CalendarDelegatorActivity;
import com.nhn.android.works.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 4x2 day-list widget placed on the home screen lists the events saved in the app; a row opens
 * the event.
 */
@RunWith(RobolectricTestRunner.class)
public class DayListWidgetTest {

    private static TextView findText(View view, int id, String text) {
        if (view.getId() == id && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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
    public void dayListWidgetShowsTheSavedEventAndOpensIt() throws Exception {
        AppTestSupport.startSignedIn();
        Application app = RuntimeEnvironment.getApplication();
        // the signed-in user's own calendar, as the first sync makes it
        CalendarEntity calendar = new CalendarEntity();
        calendar.name = "My calendar";
        calendar.defaultCalendar = true;
        calendar.rowId = new EventManager().insertEventRecord(calendar);
        CalendarDate start = CalendarDate.now().plusHours(1);
        long eventId = saveEvent(calendar.rowId, "Team meeting", start);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(CalendarDayListWidgetProvider.class, R.layout.widget4x2_day_list);

        // the rows are built off the main thread and then pushed to the widget
        TextView row = null;
        long end = System.currentTimeMillis() + 20000;
        while (row == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            row = findText(widgets.getViewFor(widgetId), R.id.content, "Team meeting");
            Thread.sleep(20);
        }
        assertNotNull(row);

        View body = (View) row.getParent().getParent();
        assertEquals(R.id.schedule_body, body.getId());
        body.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CalendarDelegatorActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(eventId, opened.getLongExtra("eventId", -1));
    }
}
