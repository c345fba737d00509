/*
 * Places each home-screen widget kind except the day list through Robolectric's
 * ShadowAppWidgetManager, waits for the provider to draw or fill it, and checks what it shows and
 * which Intent a tap starts. Every test begins from an app started by AppTestSupport against the
 * per-test CalDavStandIn server, and saves data through the app's own services before or after
 * placing a widget. waitForImage polls the main looper until a new bitmap lands in the widget's
 * image view. clicked turns a tap into the Intent of the next started activity.
 * TextRecordingCanvas collects drawn strings in one static list, which a test clears right before
 * the step it checks.
 */
package com.nhn.android.calendar.ui.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.app.AlarmManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.EventRef;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.data.TodoManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.urlscheme.CalendarDelegatorActivity;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.works.calendar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.nhn.android.calendar.AppTestSupport.addCalendar;
import static com.nhn.android.calendar.AppTestSupport.findText;
import static com.nhn.android.calendar.AppTestSupport.saveRemindedEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widgets other than the day list, placed as the launcher places them, show what
 * was saved in the app and open the app or a write screen when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetKindsTest {

    /** Runs the main thread until the widget shows a drawn image other than the one given, or 20 seconds pass. */
    private static Drawable waitForImage(ShadowAppWidgetManager widgets, int widgetId, int imageViewId, Drawable before) throws Exception {
        // The deadline is wall-clock time, not looper time, because the loop also sleeps for real
        // between idles; work posted to the main looper from other threads can only arrive during
        // those pauses.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Runs every task queued on the main looper, so an update posted for the widget is
            // applied to its view before the view is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The view is read afresh on each pass so the latest applied update is seen; a missing
            // image view counts as not drawn yet and keeps the loop going.
            ImageView view = (ImageView) widgets.getViewFor(widgetId).findViewById(imageViewId);
            Drawable image = view == null ? null : view.getDrawable();
            // Only a BitmapDrawable counts, and it must be a different object from before. Passing
            // null accepts the first bitmap, while passing an earlier drawable (as the month test
            // does with its first render) waits for a redraw even if it looks the same.
            if (image instanceof BitmapDrawable && image != before) {
                return image;
            }
            // A 20 ms pause allows at most about a thousand passes within the 20 second budget.
            Thread.sleep(20);
        }
        // A timeout returns null rather than throwing; callers wrap the call in assertNotNull with
        // a message naming the widget or step.
        return null;
    }

    /** A canvas that keeps the texts drawn on it, as the widgets draw their images on their own canvases. */
    @Implements(Canvas.class)
    public static class TextRecordingCanvas extends ShadowLegacyCanvas {
        /**
         * Synchronized because drawing may happen on another thread while the test thread reads or
         * clears the list. Being static, it outlives one test, so a test clears it before the step
         * whose texts it checks.
         */
        static final List<String> TEXTS = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            // Only this drawText overload is intercepted; strings drawn through the other
            // overloads (char arrays, CharSequence ranges, text on a path) are not recorded.
            TEXTS.add(text);
        }
    }

    private static Intent clicked(ShadowAppWidgetManager widgets, int widgetId, int viewId) {
        // A tap on the inflated widget view sends the pending intent bound to it, and an activity
        // start shows up on the application's shadow.
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
        // Takes the oldest started activity not yet taken. If the tap started none, this is null
        // and the caller's next dereference fails; a start left over from an earlier step would be
        // returned instead of this tap's.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The providers keep the widget manager and data source of the process in static fields;
     * each test is a new app, so those of an earlier test are dropped. Renders are queued
     * process-wide: an earlier test's unfinished render must not hold up this one's, nor land on
     * its widgets. The app's start (AppTestSupport.launch) does this, as a new process would.
     */
    public static void forgetEarlierApp() throws Exception {
        // Each pair is a provider class and the name of a static field it declares; a renamed or
        // removed field makes getDeclaredField throw NoSuchFieldException, so the reset fails
        // loudly instead of leaving an old value behind.
        Object[][] fields = {{BaseCalendarWidgetProvider.class, "appWidgetManager"}, {BaseTodoListWidgetProvider.class, "appWidgetManager"},
                {CalendarDayWidgetProvider.class, "appWidgetManager"}, {CalendarDayWidgetProvider.class, "renderer"},
                {CalendarMonthWidgetProvider.class, "appWidgetManager"}, {CalendarMonthWidgetProvider.class, "renderer"},
                {CalendarWidgetProvider.class, "appWidgetManager"}, {WidgetDataProvider.class, "instance"}};
        for (Object[] field : fields) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            // The fields are not public, so setAccessible is needed to write them; set(null, null)
            // passes no instance because each field is static.
            f.setAccessible(true);
            f.set(null, null);
        }
        // The updater is put back to idle, then its queue, a private static list reached through
        // ReflectionHelpers, is emptied; casting to a raw List is enough because only clear is
        // called.
        WidgetUpdater.markIdle();
        ((List<?>) ReflectionHelpers.getStaticField(WidgetUpdater.class, "pendingUpdates")).clear();
    }

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();

    @Test
    public void smallMonthAndDayWidgetsPlacedAfterTheFirstSyncShowTheirImage() throws Exception {
        AppTestSupport.startWithFirstSync();
        // Checked first so that a first sync that stored no default calendar fails here, rather
        // than later as a widget that never drew.
        assertNotNull(new CalendarDao().getDefaultCalendar());
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // createWidget binds a new widget id to the provider with the given layout and runs the
        // provider's update for it, as a launcher placing it would; both kinds are then read from
        // their month_background image view.
        int month2x2 = widgets.createWidget(CalendarMonthWidgetProvider.class, R.layout.widget2x2_month);
        int day1x1 = widgets.createWidget(CalendarDayWidgetProvider.class, R.layout.widget1x1_day);
        // null as the earlier image means any drawn bitmap will do, since nothing was shown
        // before.
        assertNotNull("2x2 month", waitForImage(widgets, month2x2, R.id.month_background, null));
        assertNotNull("1x1 day", waitForImage(widgets, day1x1, R.id.month_background, null));
    }

    @Test
    public void todoListWidgetsListTheSavedTodoAndOpenTheTodoWriter() throws Exception {
        AppTestSupport.startSignedIn();
        Application app = RuntimeEnvironment.getApplication();
        // quick write of the todo screen
        new TodoManager().createTodo("Water the plants", 1, 0, Importance.NORMAL);

        final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        for (Class<? extends android.appwidget.AppWidgetProvider> kind : Arrays.asList(CalendarTodoListWidgetProvider.class,
                CalendarTodoListLargeWidgetProvider.class, CalendarTodoList5x4WidgetProvider.class)) {
            final int widgetId = widgets.createWidget(kind, R.layout.widget4x2_todo_list);
            // The list is filled after createWidget returns, so the text is polled for; the
            // assertion after the wait makes a wait that ended without the text fail with the
            // provider's simple name.
            WELoginTestSupport.waitFor(() -> findText(widgets.getViewFor(widgetId), "Water the plants") != null);
            assertNotNull(kind.getSimpleName(), findText(widgets.getViewFor(widgetId), "Water the plants"));

            Intent add = clicked(widgets, widgetId, R.id.todo_add_btn);
            assertEquals(CalendarDelegatorActivity.class.getName(), add.getComponent().getClassName());
            assertEquals(WidgetUtils.MODE_WRITE_TODO, add.getStringExtra(WidgetUtils.WIDGET_MODE_KEY));
        }
    }

    @Test
    public void monthAndDayWidgetsRedrawWithTheSavedEventAndOpenTheApp() throws Exception {
        AppTestSupport.startSignedIn();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // addCalendar returns the new calendar's id, which the reminded event is saved under.
        long calendarId = addCalendar("My calendar");

        int month4x4 = widgets.createWidget(CalendarMonthScheduleWidgetProvider.class, R.layout.widget4x4_month);
        // The first render, made before any event exists, is kept so that the next wait can demand
        // a different image object.
        Drawable empty = waitForImage(widgets, month4x4, R.id.month_background, null);
        assertNotNull(empty);

        // Saving alone is not relied on to redraw: the refresh service is started explicitly below
        // before waiting for a new image.
        saveRemindedEvent(calendarId, "Budget review", CalendarDate.now().plusHours(1));
        // the refresh service, as the boot/update receiver starts it, asks every widget to redraw
        Intent refresh = new Intent(app, WidgetUpdateService.class).setAction(SyncActions.ACTION_REQUEST_WIDGET_UPDATE);
        // The service is built and given one start command (flags 0, start id 1) with the refresh
        // action as its intent, the way the system delivers a start request.
        Robolectric.buildService(WidgetUpdateService.class, refresh).create().startCommand(0, 1);
        assertNotNull("no redraw after the event was saved", waitForImage(widgets, month4x4, R.id.month_background, empty));

        // the midnight update the widget set when it was placed redraws it at the start of tomorrow
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm midnight = null;
        // Scans every scheduled alarm for one whose saved intent carries the date-changed action;
        // if several match, the last one listed is kept.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (SyncActions.ACTION_DATE_CHANGED.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                midnight = alarm;
            }
        }
        assertNotNull("no midnight update", midnight);
        // The trigger must be the first millisecond of tomorrow: at 15:20 today, truncateToDay
        // gives 00:00 today and addDays(1) gives 00:00 tomorrow.
        assertEquals(CalendarDate.now().truncateToDay().addDays(1).getTimeInMillis(), midnight.getTriggerAtMs());
        // The drawable shown now is kept so the wait below passes only on a fresh redraw.
        Drawable beforeMidnight = ((ImageView) widgets.getViewFor(month4x4).findViewById(R.id.month_background)).getDrawable();
        // The alarm's saved intent is broadcast directly, which delivers what the alarm would
        // deliver at midnight without moving the clock.
        app.sendBroadcast(shadowOf(midnight.operation).getSavedIntent());
        assertNotNull("no redraw at midnight", waitForImage(widgets, month4x4, R.id.month_background, beforeMidnight));

        // A tap on the body asks the delegator to run the app, and a tap on the add button opens
        // the event writer; each clicked call takes its own start.
        Intent body = clicked(widgets, month4x4, R.id.widget);
        assertEquals(WidgetUtils.MODE_TARGET_EXECUTE, body.getStringExtra(WidgetUtils.WIDGET_MODE_KEY));
        Intent add = clicked(widgets, month4x4, R.id.add_btn);
        assertEquals(WidgetUtils.MODE_WRITE_SCHEDULE, add.getStringExtra(WidgetUtils.WIDGET_MODE_KEY));

        // Each remaining kind is paired with the layout it is placed with; the three 4x4 kinds
        // share one layout.
        Object[][] others = {
                {CalendarMonthScheduleLargeWidgetProvider.class, R.layout.widget4x4_month},
                {CalendarMonthSchedule5x4WidgetProvider.class, R.layout.widget4x4_month},
                {CalendarMonthWidgetProvider.class, R.layout.widget2x2_month},
                {CalendarDayWidgetProvider.class, R.layout.widget1x1_day}};
        for (Object[] other : others) {
            // The cast from Object to a provider class is unchecked, so the warning is suppressed
            // on this one declaration.
            @SuppressWarnings("unchecked")
            int widgetId = widgets.createWidget((Class<? extends android.appwidget.AppWidgetProvider>) other[0], (Integer) other[1]);
            // Each new widget only has to draw some bitmap, hence null as the earlier image.
            assertNotNull(other[0].toString(), waitForImage(widgets, widgetId, R.id.month_background, null));
            Intent open = clicked(widgets, widgetId, R.id.widget);
            assertEquals(CalendarDelegatorActivity.class.getName(), open.getComponent().getClassName());
        }
    }

    @Test
    public void ddayWidgetCountsDownToTheEventChosenOnItsSettings() throws Exception {
        AppTestSupport.startSignedIn();
        Application app = RuntimeEnvironment.getApplication();
        long calendarId = addCalendar("My calendar");
        // an event the write screen saved with its D-day switch on
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.calendarId = calendarId;
        schedule.content = "Ski trip";
        schedule.startTimezone = TimeZoneManager.getInstance().getTimeZone().getID();
        // The start is 09:00 three days from today. At any time today, truncateToDay gives 00:00,
        // plusDays(3) moves three days on and plusHours(9) gives 09:00, which the widget must show
        // as D-3.
        CalendarDate start = CalendarDate.now().truncateToDay().plusDays(3).plusHours(9);
        schedule.setStartDate(start);
        schedule.setEndDate(start.plusHours(1));
        schedule.repeatEnd = start.plusHours(1);
        schedule.scheduleType = EventType.GENERAL;
        EventBundle bundle = new EventBundle();
        bundle.setSchedule(schedule);
        bundle.setMaster(new EventMaster());
        bundle.setAlarms(new ArrayList<EventAlarm>());
        EventRef dday = new EventRef();
        // A dirty EventRef is what marks the event as a D-day here, the same flag the anniversary
        // test reads back as its D-day switch.
        dday.dirty = true;
        bundle.setEventRef(dday);
        // Saved through ScheduleService with a partial sync scope; the returned id is what the
        // settings list item and the widget's tap extra must carry.
        long eventId = new ScheduleService().addSchedule(bundle, SyncScope.PARTIAL);

        final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        final int widgetId = widgets.createWidget(DdayWidgetProvider.class, R.layout.widget2x1_dday);
        // idle lets the placement's update run; with no D-day chosen yet, the widget shows its
        // empty view.
        AppTestSupport.idle();
        assertEquals(View.VISIBLE, widgets.getViewFor(widgetId).findViewById(R.id.empty_widget).getVisibility());

        // the widget's settings button opens the settings screen; the D-day is chosen there
        Intent settings = clicked(widgets, widgetId, R.id.widget_dday_setting_area);
        // (the system's record of the placed widget, as the launcher bound it)
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, DdayWidgetProvider.class);
        // The record is put before the settings screen is built from the tap's intent, so it is
        // already there while that screen sets up.
        widgets.putWidgetInfo(widgetId, info);
        WidgetConfigActivity config = Robolectric.buildActivity(WidgetConfigActivity.class, settings).setup().get();
        Spinner ddays = (Spinner) config.findViewById(R.id.dday_spinner);
        // Selects the list item whose id is the saved event; with no match the selection stays as
        // it was and the assertion below fails.
        for (int i = 0; i < ddays.getCount(); i++) {
            if (((WidgetListItem) ddays.getItemAtPosition(i)).getId() == eventId) {
                ddays.setSelection(i);
            }
        }
        assertEquals(eventId, ((WidgetListItem) ddays.getSelectedItem()).getId());
        // Saving the settings makes the widget update with the chosen event, which is then polled
        // for by its title.
        config.findViewById(R.id.btn_save).performClick();

        WELoginTestSupport.waitFor(() -> findText(widgets.getViewFor(widgetId), "Ski trip") != null);
        assertNotNull(findText(widgets.getViewFor(widgetId), "Ski trip"));
        // The event lies three days after today whatever the time now, hence D-3.
        assertNotNull(findText(widgets.getViewFor(widgetId), "D-3"));
        Intent open = clicked(widgets, widgetId, R.id.widget);
        assertEquals(WidgetUtils.MODE_VIEW_SCHEDULE, open.getStringExtra(WidgetUtils.WIDGET_MODE_KEY));
        // -1 is only the default for a missing extra, so a widget that sends no id fails the
        // check.
        assertEquals(eventId, open.getLongExtra("eventId", -1));
    }

    @Test
    @Config(shadows = TextRecordingCanvas.class)
    public void timetableWidgetShowsTheTimetableChosenOnItsSettingsAndAddsSubjects() throws Exception {
        AppTestSupport.startSignedIn();
        Application app = RuntimeEnvironment.getApplication();
        // a timetable as its write screen saves one
        TimetableSettings timetable = new TimetableSettings();
        // The semester began 30 days ago at 09:00 and ends 60 days ahead at 18:00, so today falls
        // inside it; the shown hours are taken from those two times.
        timetable.semesterStartDate = CalendarDate.now().truncateToDay().plusDays(-30).plusHours(9);
        timetable.semesterEndDate = CalendarDate.now().truncateToDay().plusDays(60).plusHours(18);
        timetable.displayStartTime = timetable.semesterStartDate.toHourMinuteCompact();
        timetable.displayEndTime = timetable.semesterEndDate.toHourMinuteCompact();
        // Added without reminders; the returned id is what the widget's body tap must send as its
        // calendarId extra.
        long timetableId = new EventManager().addTimetableEntryByTitle("Night school", timetable, AlarmType.NONE, null, 0);

        final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        final int widgetId = widgets.createWidget(CalendarWidgetProvider.class, R.layout.widget4x4_time_table);
        // Until a timetable is chosen, the widget shows its empty title; the text is read from the
        // app's strings, so the check holds in any locale.
        WELoginTestSupport.waitFor(() -> findText(widgets.getViewFor(widgetId), app.getString(R.string.time_table_widget_empty_title)) != null);
        // no timetable chosen yet: a tap leads to adding one
        assertEquals(WidgetUtils.MODE_ADD_TIME_TABLE, clicked(widgets, widgetId, R.id.widget).getStringExtra(WidgetUtils.WIDGET_MODE_KEY));

        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, CalendarWidgetProvider.class);
        widgets.putWidgetInfo(widgetId, info);
        // Unlike the D-day test, the settings screen is opened with the platform's configure
        // action and the widget id, as a launcher does when a widget is placed.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetConfigActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        WidgetConfigActivity config = Robolectric.buildActivity(WidgetConfigActivity.class, configure).setup().get();
        Spinner timetables = (Spinner) config.findViewById(R.id.time_table_spinner);
        for (int i = 0; i < timetables.getCount(); i++) {
            // Items are matched on their text starting with the title, so anything printed after
            // the title does not matter; the last match is kept.
            if (String.valueOf(timetables.getItemAtPosition(i)).startsWith("Night school")) {
                timetables.setSelection(i);
            }
        }
        // Pending work runs before the list is cleared, so only texts drawn after the save are
        // checked.
        AppTestSupport.idle();
        TextRecordingCanvas.TEXTS.clear();
        config.findViewById(R.id.btn_save).performClick();

        WELoginTestSupport.waitFor(() -> findText(widgets.getViewFor(widgetId), "Night school") != null);
        assertNotNull(findText(widgets.getViewFor(widgetId), "Night school"));
        // a Friday timetable (the default): the widget's image has the day columns Mon..Fri only
        assertTrue(TextRecordingCanvas.TEXTS.toString(), TextRecordingCanvas.TEXTS.containsAll(Arrays.asList("Mon", "Tue", "Wed", "Thu", "Fri")));
        // Both checks print every recorded text on failure; a weekend column, if drawn, would show
        // up here as Sat or Sun.
        assertFalse(TextRecordingCanvas.TEXTS.toString(), TextRecordingCanvas.TEXTS.contains("Sat") || TextRecordingCanvas.TEXTS.contains("Sun"));
        Intent add = clicked(widgets, widgetId, R.id.add_btn);
        assertEquals(WidgetUtils.MODE_ADD_SUBJECT, add.getStringExtra(WidgetUtils.WIDGET_MODE_KEY));
        // Each tap takes its own started intent, so the body is tapped twice: once for its mode
        // and once for its calendarId.
        assertEquals(WidgetUtils.MODE_TARGET_EXECUTE, clicked(widgets, widgetId, R.id.widget).getStringExtra(WidgetUtils.WIDGET_MODE_KEY));
        // calendarId is read as a Serializable, so the boxed id is compared with timetableId.
        assertEquals(timetableId, clicked(widgets, widgetId, R.id.widget).getSerializableExtra("calendarId"));
    }
}
