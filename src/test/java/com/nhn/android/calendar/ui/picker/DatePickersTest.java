/*
 * Drives the running app under Robolectric to check the wheel date pickers and the write screen's
 * month grid by what the screens show. Each test opens activities through ViewTestState and lets
 * queued work run with AppTestSupport.runFor or settle. It then taps wheels with synthetic touches
 * one row below their middle and reads the visible texts. Database and view state are reset before
 * and after every test, and the CalDAV rule supplies the server that the last test syncs its saved
 * event to.
 */
package com.nhn.android.calendar.ui.picker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.ui.month.BaseMonthAdapter;
import com.nhn.android.calendar.ui.month.ViewTestState;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDatePicker;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.WheelView;
import com.nhn.android.calendar.schedule2.ScheduleDetail;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.calendar.ui.write.WriteMonthView;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import stubserver.CalDavServer;

/**
 * The wheel date pickers: the one the month title opens (a tap on the month wheel picks the next
 * month and OK moves the month view there, the day list's one moves the list to the picked day) and
 * the one of the write screen's start date; and the
 * write screen's month grid.
 */
@RunWith(RobolectricTestRunner.class)
public class DatePickersTest {

    /**
     * Server the signed-in app syncs against; the grid test uses it through startSynced and looks
     * up the sent resource on it.
     */
    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();

    /** Starts from an empty database and leaves none behind (see ViewTestState). */
    @Before
    @After
    public void resetState() throws Exception {
        ViewTestState.reset();
    }

    /**
     * A down and an up at the same point 50 ms apart, at the wheel's horizontal centre, make a tap
     * rather than a drag, so the wheel moves to the row under y.
     */
    private static void tap(WheelView wheel, float y) {
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
    }

    @Test
    public void monthTitleOpensTheWheelAndOkMovesToThePickedMonth() throws Exception {
        MainActivity main = ViewTestState.open(AppTestSupport.startSignedIn());
        AppTestSupport.runFor(500);
        CalendarDate today = CalendarDate.now();
        // getMonth is zero-based, so +1 gives the title's two-digit month; getMonth 5 gives
        // YYYY.06.
        String thisMonth = String.format("%d.%02d", today.getYear(), today.getMonth() + 1);
        assertTrue(AppTestSupport.shownTexts(main).contains(thisMonth));

        main.findViewById(R.id.navigation_frame).performClick();
        AppTestSupport.runFor(500);
        // The picker dialog is found by its fragment tag; OK must remove it, which the last
        // assertion checks.
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("WheelDatePickerDialog");
        assertNotNull(dialog);
        WheelDatePicker picker = (WheelDatePicker) dialog.getView().findViewById(R.id.dialog_wheel_date_picker);
        WheelView months = picker.getMonthWheel();

        // one row below the middle of the month wheel is the next month (the wheel turns round
        // from December to January in the same year)
        tap(months, months.getHeight() / 2f + months.getHeight() / (float) months.getVisibleItems());
        // Lets the wheel scroll to the tapped row before OK reads it.
        AppTestSupport.runFor(1000);
        dialog.getView().findViewById(R.id.dialog_wheel_date_picker_confirm).performClick();
        AppTestSupport.runFor(1000);

        // (m + 1) % 12 + 1 turns the zero-based month into the next one-based month: June (5)
        // gives 7, December (11) gives 12 % 12 + 1 = 1.
        String nextMonth = String.format("%d.%02d", today.getYear(), (today.getMonth() + 1) % 12 + 1);
        // The shown texts are the failure message, so a failing run prints what the screen held.
        assertTrue(AppTestSupport.shownTexts(main).toString(), AppTestSupport.shownTexts(main).contains(nextMonth));
        assertNull(main.getFragmentManager().findFragmentByTag("WheelDatePickerDialog"));
    }

    @Test
    public void dayListTitleOpensTheWheelAndOkMovesToThePickedDay() throws Exception {
        MainActivity main = ViewTestState.open(AppTestSupport.startSignedIn());
        // Calendar for the event the day list must show after the move.
        long calendarId = AppTestSupport.addDefaultCalendar();
        CalendarDate today = CalendarDate.now().truncateToDay();
        // one row below the middle of the day wheel is the next day (the wheel turns round within
        // the month)
        CalendarDate next = today.plusDays(1).getMonth() == today.getMonth() ? today.plusDays(1) : today.copy().setDayOfMonth(1);
        // The event sits at 09:00 on the day the day wheel will move to; on the 30th of a 30-day
        // month that is the 1st.
        AppTestSupport.insertEvent(calendarId, "Dentist", next.copy().setHour(9));
        // Tells the views the schedule changed so they reload and pick up the inserted event.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_SCHEDULE));
        // Selects today in the month view, so the title tap below opens the day list's picker
        // starting from today.
        AppTestSupport.tapDayInMonth(main, today);
        AppTestSupport.settle(20);

        main.findViewById(R.id.navigation_frame).performClick();
        AppTestSupport.runFor(500);
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("WheelDatePickerDialog");
        WheelView days = ((WheelDatePicker) dialog.getView().findViewById(R.id.dialog_wheel_date_picker)).getDayWheel();
        // height / visibleItems is one row, so this y is the centre of the row just below the
        // selected one; a 300 px wheel showing 5 rows is tapped at 150 + 60 = 210.
        tap(days, days.getHeight() / 2f + days.getHeight() / (float) days.getVisibleItems());
        AppTestSupport.runFor(1000);
        dialog.getView().findViewById(R.id.dialog_wheel_date_picker_confirm).performClick();
        // Polls up to ten settle rounds and stops as soon as the event's title shows, since the
        // list fills in over queued work.
        for (int i = 0; i < 10 && !AppTestSupport.shownTexts(main).contains("Dentist"); i++) {
            AppTestSupport.settle(20);
        }

        assertTrue(AppTestSupport.shownTexts(main).toString(), AppTestSupport.shownTexts(main).contains("Dentist"));
    }

    @Test
    public void writeScreenDateWheelPicksTheDay() throws Exception {
        MainActivity main = ViewTestState.open(AppTestSupport.startSignedIn());
        // a synced account with its calendar may write
        new CalendarPrefs().setSetting(CalendarPrefs.LAST_SYNC_TIME, String.valueOf(System.currentTimeMillis()));
        // The default calendar to write into.
        AppTestSupport.addDefaultCalendar();
        AppTestSupport.runFor(500);
        // Starts WriteEventActivity; its intent is taken from the shadow below to build the
        // activity, as Robolectric does not launch it by itself.
        main.findViewById(R.id.add_btn).performClick();
        Activity write = ViewTestState.open(Robolectric.buildActivity(WriteEventActivity.class,
                shadowOf(main).getNextStartedActivity()).setup());
        AppTestSupport.runFor(500);
        // a new event starts at the next whole hour: after 23:00 that is tomorrow
        CalendarDate now = CalendarDate.now();
        // At minute 0 the event starts now, otherwise an hour on; at 23:40 that is 00:40, so the
        // expected date is tomorrow's.
        CalendarDate today = now.getMinute() == 0 ? now : now.plusHours(1);
        assertTrue(AppTestSupport.shownTexts(write).toString(), AppTestSupport.shownTexts(write).toString()
                .contains(String.format("%d.%02d.%02d", today.getYear(), today.getMonth() + 1, today.getDayOfMonth())));

        // the start date opens the date wheels; one row below the middle of the day wheel is the
        // next day (the wheel turns round within the month)
        write.findViewById(R.id.write_start_date_layer).performClick();
        AppTestSupport.runFor(500);
        // The shown WheelDateTimePicker in the window is the one the start date opened.
        WheelView days = ((WheelDateTimePicker) AppTestSupport.findView(write.getWindow().getDecorView(),
                v -> v instanceof WheelDateTimePicker && v.isShown())).getDayWheel();
        tap(days, days.getHeight() / 2f + days.getHeight() / (float) days.getVisibleItems());
        AppTestSupport.runFor(1000);
        // Next day with wrap: getDaysInMonth takes the one-based month, so on the 30th of a 30-day
        // month 30 % 30 + 1 = 1, and on the 15th it gives 16.
        int next = today.getDayOfMonth() % CalendarDate.getDaysInMonth(today.getYear(), today.getMonth() + 1) + 1;
        String picked = String.format("%d.%02d.%02d", today.getYear(), today.getMonth() + 1, next);
        assertTrue(AppTestSupport.shownTexts(write).toString(), AppTestSupport.shownTexts(write).toString().contains(picked));
    }

    @Test
    public void writeScreenHourWheelCarriesTheDayOverMidnightOnce() throws Exception {
        MainActivity main = ViewTestState.open(AppTestSupport.startSignedIn());
        new CalendarPrefs().setSetting(CalendarPrefs.LAST_SYNC_TIME, String.valueOf(System.currentTimeMillis()));
        AppTestSupport.addDefaultCalendar();
        AppTestSupport.runFor(500);
        // a new event at 11 PM on the day before the last of a 30-day month, as a tap on the week
        // view's time grid opens it
        Intent intent = new Intent(main, WriteEventActivity.class);
        // Extras as the week view's time grid passes them; the fixed date puts the midnight
        // crossing on the last day of a 30-day month.
        intent.putExtra("selectedDate", "2030-04-29");
        intent.putExtra("selectedTime", "23:00");
        Activity write = ViewTestState.open(Robolectric.buildActivity(WriteEventActivity.class, intent).setup());
        AppTestSupport.runFor(500);
        assertTrue(AppTestSupport.shownTexts(write).toString(), AppTestSupport.shownTexts(write).toString().contains("2030.04.29"));

        write.findViewById(R.id.write_start_date_layer).performClick();
        AppTestSupport.runFor(500);
        WheelView hours = ((WheelDateTimePicker) AppTestSupport.findView(write.getWindow().getDecorView(),
                v -> v instanceof WheelDateTimePicker && v.isShown())).getHourWheel();
        // one row below the middle: 11 PM to 12 AM is the next day, the month's last
        tap(hours, hours.getHeight() / 2f + hours.getHeight() / (float) hours.getVisibleItems());
        AppTestSupport.runFor(1000);
        // One tap moved 23:00 to 00:00 and carried the date forward once.
        assertTrue(AppTestSupport.shownTexts(write).toString(), AppTestSupport.shownTexts(write).toString().contains("2030.04.30"));
        // 12 AM to 1 AM stays on that day
        tap(hours, hours.getHeight() / 2f + hours.getHeight() / (float) hours.getVisibleItems());
        AppTestSupport.runFor(1000);
        // Had the carry fired again the date would read 2030.05.01; it must still read 2030.04.30.
        assertTrue(AppTestSupport.shownTexts(write).toString(), AppTestSupport.shownTexts(write).toString().contains("2030.04.30"));
    }

    @Test
    public void writeScreenMonthGridPicksTheDayTheEventIsSavedOn() throws Exception {
        // Signs in and syncs against the rule's server, so the saved event can be pushed to it.
        MainActivity main = AppTestSupport.startSynced(server);
        main.findViewById(R.id.add_btn).performClick();
        AppTestSupport.idle();
        Intent started;
        // Drains started intents until the write screen's, skipping any other activity started
        // before it.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!WriteEventActivity.class.getName().equals(started.getComponent().getClassName()));
        Activity write = ViewTestState.open(Robolectric.buildActivity(WriteEventActivity.class, started).setup());
        AppTestSupport.idle();
        ((TextView) write.findViewById(R.id.write_content)).setText("Picked on the grid");

        // the start date row opens and closes its wheels, keeping the range; the date editor with
        // the month grid then opens on the start date: nothing in the code calls its opener
        write.findViewById(R.id.write_start_date_layer).performClick();
        AppTestSupport.runFor(500);
        write.findViewById(R.id.write_start_date_layer).performClick();
        AppTestSupport.runFor(500);
        Method openDateEditor = AbstractWriteActivity.class.getDeclaredMethod("inflateDatePicker", boolean.class);
        openDateEditor.setAccessible(true);
        openDateEditor.invoke(write, true);
        AppTestSupport.runFor(500);
        // The shown list whose adapter is WriteMonthView is the date editor's month grid.
        ListView grid = (ListView) AppTestSupport.findView(write.getWindow().getDecorView(),
                v -> v instanceof ListView && ((ListView) v).getAdapter() instanceof WriteMonthView && v.isShown());
        CalendarDate day = CalendarDate.now().plusDays(3);
        // Scrolls the week that holds the day into view, because tapDay searches only the rows
        // attached to the list.
        grid.setSelection(((WriteMonthView) grid.getAdapter()).getPositionOf(day));
        AppTestSupport.runFor(500);
        // tapDay fails the test if no laid-out row holds the day.
        tapDay(grid, day);
        AppTestSupport.runFor(500);
        String picked = String.format("%d.%02d.%02d", day.getYear(), day.getMonth() + 1, day.getDayOfMonth());
        assertTrue(AppTestSupport.shownTexts(write).toString(), AppTestSupport.shownTexts(write).toString().contains(picked));

        // the first tap closes the date editor, the next saves
        write.findViewById(R.id.write_add).performClick();
        AppTestSupport.idle();
        write.findViewById(R.id.write_add).performClick();
        // Waits for the save to finish the activity.
        WELoginTestSupport.waitFor(write::isFinishing);
        assertTrue(write.isFinishing());
        ScheduleDetail saved = null;
        // Finds the new event by its text in the default calendar; if several match, the last one
        // is kept.
        for (ScheduleDetail event : new ScheduleService().getSchedulesForCalendar(new CalendarDao().getDefaultCalendar().rowId)) {
            if ("Picked on the grid".equals(event.getSchedule().content)) {
                saved = event;
            }
        }
        assertNotNull(saved);
        long id = saved.getSchedule().localId;
        CalDavServer.DavNode sent = null;
        // Syncs up to three times until the server holds the resource; the path is read from the
        // database again each round, after that round's sync.
        for (int i = 0; i < 3 && sent == null; i++) {
            AppTestSupport.sync();
            sent = server.get(new ScheduleService().getScheduleDetail(id).getSchedule().schedulePath);
        }
        assertNotNull(sent);
        String dayOnServer = String.format("%d%02d%02d", day.getYear(), day.getMonth() + 1, day.getDayOfMonth());
        // Takes the text from the first DTSTART to the end of its line, which must hold the picked
        // day as the yyyymmdd digits built just above; the ics is the failure message.
        assertTrue(sent.ics, sent.ics.contains("DTSTART") && sent.ics.split("DTSTART")[1].split("\n")[0].contains(dayOnServer));
    }

    /** Taps the day in a month grid's week rows. */
    private static void tapDay(ListView grid, CalendarDate day) {
        // Only week rows are searched; other children of the list are skipped.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof BaseMonthAdapter.MonthWeekRow) {
                BaseMonthAdapter.MonthWeekRow row = (BaseMonthAdapter.MonthWeekRow) grid.getChildAt(i);
                for (int d = 0; d < 7; d++) {
                    // Centre of column d; in a 700 px row, column 2 is at 700 * 2.5 / 7 = 250.
                    float x = row.getWidth() * (d + 0.5f) / 7;
                    CalendarDate date = row.getDateAtX(x);
                    // Columns with no date are passed over.
                    if (date != null && date.isSameDate(day, true)) {
                        long now = SystemClock.uptimeMillis();
                        // Down and up at the same point make a tap in the day's cell, at half the
                        // row height.
                        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, row.getHeight() / 2f, 0));
                        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, row.getHeight() / 2f, 0));
                        // Returns at the first matching cell, so the day is tapped only once.
                        return;
                    }
                }
            }
        }
        // Reached when no attached row holds the day; the test fails with the day in the message.
        throw new AssertionError("day not in the grid: " + day);
    }
}
