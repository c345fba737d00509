/*
 * Checks that the 4x2 day-list widget lists an event saved in the database and opens it from its
 * row. A default calendar and an upcoming event are written directly, then Robolectric's widget
 * manager creates the widget with the provider class and its layout. Because the rows arrive
 * asynchronously, the test waits for the event title to appear before clicking its row and reading
 * the activity the widget started.
 */
package com.nhn.android.calendar.ui.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.urlscheme.CalendarDelegatorActivity;
import com.nhn.android.welogin.WELoginTestSupport;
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

    @Test
    public void dayListWidgetShowsTheSavedEventAndOpensIt() throws Exception {
        AppTestSupport.startSignedIn();
        Application app = RuntimeEnvironment.getApplication();
        // the signed-in user's own calendar, as the first sync makes it
        CalendarEntity calendar = new CalendarEntity();
        calendar.name = "My calendar";
        calendar.defaultCalendar = true;
        calendar.rowId = new EventManager().insertEventRecord(calendar);
        // One hour ahead, so the event is still upcoming.
        CalendarDate start = CalendarDate.now().plusHours(1);
        long eventId = AppTestSupport.saveRemindedEvent(calendar.rowId, "Team meeting", start);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(CalendarDayListWidgetProvider.class, R.layout.widget4x2_day_list);

        // the rows are built off the main thread and then pushed to the widget
        WELoginTestSupport.waitFor(() -> AppTestSupport.findText(widgets.getViewFor(widgetId), "Team meeting") != null);
        // Read again after the wait, since the widget's view can be rebuilt on every update.
        TextView row = AppTestSupport.findText(widgets.getViewFor(widgetId), "Team meeting");
        assertNotNull(row);

        // The title text sits two levels below the clickable row body; checking the id makes sure
        // the click lands on schedule_body and not on some other container.
        View body = (View) row.getParent().getParent();
        assertEquals(R.id.schedule_body, body.getId());
        body.performClick();
        // The row's click starts the delegator activity through the application, carrying the
        // saved event's id.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CalendarDelegatorActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(eventId, opened.getLongExtra("eventId", -1));
    }
}
