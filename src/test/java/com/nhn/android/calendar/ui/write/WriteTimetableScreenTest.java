package com.nhn.android.calendar.ui.write;

import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.click;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.nextStarted;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.save;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.type;
import static com.nhn.android.welogin.WELoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.event.CalendarCategory;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.ui.month.ViewTestState;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.WheelView;
import com.nhn.android.calendar.ui.timetable.TimeSlot;
import com.nhn.android.calendar.ui.timetable.TimetableOnDrawView;
import com.nhn.android.calendar.ui.widget.WidgetType;
import com.nhn.android.calendar.ui.widget.WidgetUtils;
import com.nhn.android.calendar.urlscheme.CalendarDelegatorActivity;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CalDavServer;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The timetable and subject write screens, reached from the timetable view of the main screen
 * after sign-in and the first sync.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteTimetableScreenTest {

    private static final String NS = "{" + CalDavServer.NS + "}";

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = AppTestSupport.startSynced(server);
    }

    @After
    public void tearDown() throws Exception {
        ViewTestState.reset();
    }

    /**
     * Counts every local timetable calendar with the exact name. A double save yields 2, which the
     * equality assert in the first test catches.
     */
    private static int timetables(String name) {
        int count = 0;
        for (CalendarEntity calendar : new CalendarDao().getTimetableCalendars()) {
            if (name.equals(calendar.name)) {
                count++;
            }
        }
        return count;
    }

    /** Writes a timetable on its write screen, as the timetable view's school buttons open it. */
    private void writeTimetable(CalendarCategory type, String title) throws Exception {
        // The idle lets the start happen, so the started intent is there to build the screen from.
        WriteTimetableActivity.startTimetable(main, type);
        AppTestSupport.idle();
        final Activity write = Robolectric.buildActivity(WriteTimetableActivity.class,
                nextStarted(main, WriteTimetableActivity.class)).setup().get();
        AppTestSupport.idle();
        type(write, R.id.write_content, title);
        // Saves the title only; every other field keeps the screen's defaults.
        save(write);
    }

    @Test
    public void timetableWrittenFromTheTimetableViewIsStoredAsItsCalendar() throws Exception {
        // what the timetable view's "university" button runs
        writeTimetable(CalendarCategory.UNIVERSITY, "Spring term");
        // Exactly one: none means the save was lost, two means it was stored twice.
        assertEquals(1, timetables("Spring term"));
    }

    /** The timetable view, opened from its widget (the works build hides the menu tab). */
    private static MainActivity openTimetable(long calendarId) {
        // A widget intent for the timetable of the given calendar id. The delegator turns it into
        // the MainActivity start taken from its queue.
        Intent widget = WidgetUtils.createTargetExecuteIntent(RuntimeEnvironment.getApplication(),
                WidgetType.TIME_TABLE4_4, ScreenType.TIMETABLE, calendarId);
        Activity delegator = Robolectric.buildActivity(CalendarDelegatorActivity.class, widget).setup().get();
        // Made visible, so the grid has a width and height for cell to scan.
        MainActivity view = ViewTestState.open(Robolectric.buildActivity(MainActivity.class,
                nextStarted(delegator, MainActivity.class)).setup().visible());
        AppTestSupport.idle();
        return view;
    }

    /** Where the timetable grid shows the lesson of the day (a Calendar day constant): {x, y}. */
    private static float[] cell(TimetableOnDrawView grid, int day, int lesson) {
        // Scans in 4-pixel steps from 1. The inner loop only runs while x lies in the day's
        // column, so other columns cost one check each.
        for (float x = 1; x < grid.getWidth(); x += 4) {
            for (float y = 1; grid.getDayIndexAt(x) == day && y < grid.getHeight(); y += 4) {
                TimeSlot slot = grid.getTimeSlotAt(y);
                // A row matches when its slot's getDay() equals the lesson asked for.
                if (slot != null && slot.getDay() == lesson) {
                    // Two pixels below the first matching y, inside the row: a hit at y = 1 gives
                    // {x, 3}.
                    return new float[] {x, y + 2};
                }
            }
        }
        // Reached when the day has no column or the lesson no row.
        throw new AssertionError("no lesson " + lesson + " on day " + day);
    }

    private static boolean shown(TimetableOnDrawView grid, int day, int lesson) {
        float[] at = cell(grid, day, lesson);
        // A cell holds an entry exactly when the grid gives it an id other than INVALID_ID.
        return grid.getEntryIdAt(at[0], at[1]) != TimetableOnDrawView.INVALID_ID;
    }

    /** A tap on an empty cell of the timetable: the subject screen it opens. */
    private static Activity addSubjectAt(TimetableOnDrawView grid, int day, int lesson) {
        float[] at = cell(grid, day, lesson);
        // Down and up share one down time and point, with the up 50 ms later, so the grid sees a
        // tap and not a move.
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        AppTestSupport.idle();
        // The subject screen is built from the intent that the grid's own activity started.
        Activity write = ViewTestState.open(Robolectric.buildActivity(WriteSubjectActivity.class,
                nextStarted((Activity) grid.getContext(), WriteSubjectActivity.class)).setup());
        AppTestSupport.idle();
        return write;
    }

    @Test
    public void subjectAddedOnAnEmptyCellOfTheTimetableIsShownOnItsDaysAndLessons() throws Exception {
        writeTimetable(CalendarCategory.HIGH_SCHOOL, "Spring term");
        // Opens the grid for the timetable id TimetableSettings holds after the save.
        MainActivity view = openTimetable(TimetableSettings.getCalendarId());
        TimetableOnDrawView grid = (TimetableOnDrawView) view.findViewById(R.id.timetable_on_draw_view);
        // a tap on Monday's first lesson opens the subject screen on it
        Activity write = addSubjectAt(grid, Calendar.MONDAY, 1);
        type(write, R.id.write_content, "Chemistry");
        // Wednesday too, in its third lesson, picked from the lesson list of its row
        click(write, R.id.write_timetable_wednesday);
        click(write, R.id.write_subject_lessontime_wednsday_layer);
        ((ListView) write.findViewById(R.id.write_class_time_list)).performItemClick(null, 3, 3);
        AppTestSupport.idle();
        View wednesday = write.findViewById(R.id.write_subject_lessontime_wednsday_layer);
        String lesson = ((TextView) wednesday.findViewById(R.id.write_subject_lessontime_time_row)).getText().toString();
        assertTrue(lesson, lesson.startsWith("Lesson 3"));
        save(write);

        // Waits for the save to reach the redrawn grid before the checks.
        waitFor(() -> shown(grid, Calendar.WEDNESDAY, 3));
        assertTrue(shown(grid, Calendar.MONDAY, 1));
        assertTrue(shown(grid, Calendar.WEDNESDAY, 3));
        // The Monday lesson number is not copied to Wednesday: only the picked third lesson is
        // filled there.
        assertFalse(shown(grid, Calendar.WEDNESDAY, 1));
        // Records the texts the grid draws, so the subject name can be counted once per cell.
        AppTestSupport.TextCanvas canvas = new AppTestSupport.TextCanvas(3000);
        grid.draw(canvas);
        // Two cells, Monday 1 and Wednesday 3, each draw the name once.
        assertEquals(canvas.texts.toString(), 2, Collections.frequency(canvas.texts, "Chemistry"));
    }

    @Test
    public void universitySubjectTakesTheClockTimesOfItsWheelPicker() throws Exception {
        writeTimetable(CalendarCategory.UNIVERSITY, "Fall term");
        MainActivity view = openTimetable(TimetableSettings.getCalendarId());
        TimetableOnDrawView grid = (TimetableOnDrawView) view.findViewById(R.id.timetable_on_draw_view);
        Activity write = addSubjectAt(grid, Calendar.TUESDAY, 2);
        type(write, R.id.write_content, "Physics");
        View tuesday = write.findViewById(R.id.write_subject_time_view_layer_university)
                .findViewById(R.id.write_subject_lessontime_tuesday_layer);
        // the start opens the day's wheels; the hour wheel dragged a row on starts the lesson an
        // hour later, and it keeps its length
        tuesday.findViewById(R.id.write_subject_university_start_date_layer).performClick();
        AppTestSupport.idle();
        WheelView hours = ((WheelDateTimePicker) tuesday.findViewById(R.id.wheel_date_picker)).getHourWheel();
        // One row on the hour wheel. The scroll is animated, so the next line runs the clock until
        // it ends.
        hours.scrollToItem(hours.getCurrentItem() + 1, true);
        AppTestSupport.runFor(1000);
        List<String> texts = AppTestSupport.shownTexts(write);
        // One hour later with the length kept: from 10:00 to 11:00 becomes 11:00 to 12:00.
        assertTrue(texts.toString(), texts.contains("From AM 11:00") && texts.contains("Until PM 12:00"));
        // the first press of save takes the picked time, the second saves
        click(write, R.id.write_add);
        save(write);

        // The moved hour falls on lesson 3 only, so the subject leaves lesson 2 and does not reach
        // lesson 4.
        waitFor(() -> shown(grid, Calendar.TUESDAY, 3));
        assertFalse(shown(grid, Calendar.TUESDAY, 2));
        assertTrue(shown(grid, Calendar.TUESDAY, 3));
        assertFalse(shown(grid, Calendar.TUESDAY, 4));
    }

    /** The calendar the stand-in holds under the name, or null. */
    private CalDavServer.DavNode onServer(String name) {
        for (CalDavServer.DavNode calendar : server.calendars(AuthManager.getAuth().getUserId())) {
            if (name.equals(calendar.props.get("{DAV:}displayname"))) {
                return calendar;
            }
        }
        return null;
    }

    @Test
    public void timetableEndingOnFridayWithLastPeriodAndCleaningIsSentAndTakesFridaySubjects() throws Exception {
        WriteTimetableActivity.startTimetable(main, CalendarCategory.HIGH_SCHOOL);
        AppTestSupport.idle();
        Activity write = ViewTestState.open(Robolectric.buildActivity(WriteTimetableActivity.class,
                nextStarted(main, WriteTimetableActivity.class)).setup());
        AppTestSupport.settle(5);
        type(write, R.id.write_content, "Spring term 2026");
        // the start date's wheels: the day dragged a row on
        click(write, R.id.write_timetable_start_date_layer);
        AppTestSupport.settle(5);
        // The shown WheelDateTimePicker in the window is the one the start-date row just opened.
        WheelView days = ((WheelDateTimePicker) AppTestSupport.findView(write.getWindow().getDecorView(),
                v -> v instanceof WheelDateTimePicker && v.isShown())).getDayWheel();
        // The start text is read before the drag, so the date can be checked to have changed after
        // the wheels close.
        String start = ((TextView) write.findViewById(R.id.write_timetable_start_date)).getText().toString();
        days.scrollToItem(days.getCurrentItem() + 1, true);
        AppTestSupport.runFor(1000);
        // A second tap on the row closes the wheels.
        click(write, R.id.write_timetable_start_date_layer);
        AppTestSupport.settle(5);
        assertFalse(start.equals(((TextView) write.findViewById(R.id.write_timetable_start_date)).getText().toString()));
        // the last period, picked from its list, which closes on a second tap of its row
        click(write, R.id.write_timetable_end_class_layer);
        ListView periods = (ListView) write.findViewById(R.id.write_timetable_end_class_list);
        AppTestSupport.settle(5);
        assertTrue(periods.isShown());
        // The value at position 2 is kept to compare with what is sent, zero-padded to four
        // digits: 7 would be sent as "0007".
        int last = (Integer) periods.getItemAtPosition(2);
        periods.performItemClick(null, 2, 2);
        // The list closes on a second tap of its row, checked after the wait.
        click(write, R.id.write_timetable_end_class_layer);
        waitFor(() -> !periods.isShown());
        assertFalse(periods.isShown());
        // the cleaning time: after the first period of its list, as long as the second length of its list
        click(write, R.id.write_timetable_cleantime_view_layer);
        View cleaning = write.findViewById(R.id.write_timetable_cleantime_edit_layer);
        ListView cleanAfter = (ListView) cleaning.findViewById(R.id.write_cleantime_class_list);
        // The first lesson to clean after and, below, the second length are kept to compare with
        // the sent properties as decimal strings.
        int clean = (Integer) cleanAfter.getItemAtPosition(0);
        cleanAfter.performItemClick(null, 0, 0);
        // The title tap opens the list of cleaning lengths.
        cleaning.findViewById(R.id.write_cleantime_time_title).performClick();
        ListView cleanLength = (ListView) cleaning.findViewById(R.id.write_cleantime_time_list);
        int minutes = (Integer) cleanLength.getItemAtPosition(1);
        cleanLength.performItemClick(null, 1, 1);
        // Confirm closes the cleaning editor, which the assert after the settle checks.
        cleaning.findViewById(R.id.write_confirm).performClick();
        AppTestSupport.settle(5);
        assertFalse(cleaning.isShown());
        // Friday's toggle is pressed before the save; the grid later needs a Friday column.
        click(write, R.id.write_timetable_friday);
        save(write);

        // its settings reach the server with the save's sync
        AppTestSupport.runStartedServices();
        waitFor(() -> onServer("Spring term 2026") != null);
        CalDavServer.DavNode sent = onServer("Spring term 2026");
        assertNotNull(server.log.toString(), sent);
        assertEquals("1", sent.props.get(NS + "endday-type"));
        // The end time is sent as the picked value padded to four digits.
        assertEquals(String.format("%04d", last), sent.props.get(NS + "display-end-time"));
        assertEquals(String.valueOf(clean), sent.props.get(NS + "clean-after-lesson"));
        assertEquals(String.valueOf(minutes), sent.props.get(NS + "clean-minute"));

        // Friday has its column: a subject added from its first lesson's cell is shown there
        MainActivity view = openTimetable(TimetableSettings.getCalendarId());
        TimetableOnDrawView grid = (TimetableOnDrawView) view.findViewById(R.id.timetable_on_draw_view);
        // The tap on Friday's first lesson only works if the grid drew a Friday column; cell
        // throws otherwise.
        Activity subject = addSubjectAt(grid, Calendar.FRIDAY, 1);
        type(subject, R.id.write_content, "History");
        save(subject);
        waitFor(() -> shown(grid, Calendar.FRIDAY, 1));
        assertTrue(shown(grid, Calendar.FRIDAY, 1));
        // Thursday's first lesson stays empty, so the entry is in Friday's column only.
        assertFalse(shown(grid, Calendar.THURSDAY, 1));
    }
}
