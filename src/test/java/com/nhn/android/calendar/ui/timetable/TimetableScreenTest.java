/*
 * Drives the timetable end to end under Robolectric. Each test signs in and saves a timetable
 * calendar with one repeating "Math" subject straight through the data layer. It then opens
 * MainActivity the way a widget tap does: it builds the delegator activity and follows its next
 * started intent. Assertions read the fragment's views, draw the grid onto recording canvases to
 * see which texts and colours it paints, and map coordinates to day and entry through the grid's
 * own hit tests. The looper is advanced by hand with settle after every step that posts work, and
 * ViewTestState.reset runs before and after each test.
 */
package com.nhn.android.calendar.ui.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.CalendarCategory;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.event.WeekDayFlag;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.ui.widget.WidgetType;
import com.nhn.android.calendar.ui.widget.WidgetUtils;
import com.nhn.android.calendar.ui.write.WriteSubjectActivity;
import com.nhn.android.calendar.ui.write.WriteTimetableActivity;
import com.nhn.android.calendar.urlscheme.CalendarDelegatorActivity;
import com.nhn.android.works.calendar.R;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.pwe.android.pweconnect.ConnectViewContainer;

import com.nhn.android.calendar.ui.month.ViewTestState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.CalDavServer;

/**
 * The timetable, opened from its home-screen widget (the works build hides the menu tab): the
 * subjects in their grid, taps that edit or add, the school choice of the empty state, and the
 * more menu (show/hide empty time, capture, share).
 */
@RunWith(RobolectricTestRunner.class)
public class TimetableScreenTest {

    /**
     * The rule's CalDAV server is where the share step syncs the timetable, and it is later read
     * for the calendar's shorturl property.
     */
    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();

    @Before
    @After
    public void resetState() throws Exception {
        ViewTestState.reset();
    }

    private static void settle() {
        // Robolectric's paused main looper runs posted work only when it is idled, so advancing
        // one second of looper time lets delayed posts such as loads and dialogs run before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A university timetable from this week's Monday, 09:00 to 18:00, with "Math" on Mondays 09-10. */
    private static long saveTimetableWithMath() {
        // Passing WeekDayFlag.MON's value as repeatDay limits the weekly rule to Mondays.
        return saveTimetableWithMath(RepeatFrequency.WEEKLY, WeekDayFlag.MON.getValue());
    }

    /**
     * Saves a university timetable spanning this week's Monday plus 90 days, with one Math subject
     * from 09:00 to 10:00. The frequency and repeatDay go into its repeat rule, and the daily test
     * passes DAILY with -1. Returns the calendar id that the widget intent needs.
     */
    private static long saveTimetableWithMath(RepeatFrequency frequency, int repeatDay) {
        TimetableSettings settings = new TimetableSettings();
        settings.timetableType = CalendarCategory.UNIVERSITY;
        CalendarDate monday = CalendarDate.now().truncateToDay();
        // Steps back one day at a time until getWeekdayMondayBased reports 1; for example,
        // starting on a weekday reported as 4 takes three steps.
        while (monday.getWeekdayMondayBased() != 1) {
            monday = monday.plusDays(-1);
        }
        settings.semesterStartDate = monday.copy();
        settings.semesterEndDate = monday.plusDays(90);
        // The 09:00 to 18:00 window gives nine hour rows, which is why the test divides the grid
        // height by 9 (or by 18 for half a row).
        settings.displayStartTime = "0900";
        settings.displayEndTime = "1800";
        // Creates the calendar titled "Spring term", whose name the screen later shows and the
        // share text must contain.
        long calendarId = new EventManager().addTimetableEntryByTitle("Spring term", settings, AlarmType.NONE, null, 7);

        ScheduleEntity subject = new ScheduleEntity();
        subject.calendarId = calendarId;
        subject.content = "Math";
        subject.stickerId = 501;
        subject.repeatCompositionType = RepeatType.REPEAT;
        subject.repeatEnd = settings.semesterEndDate.copy();
        // The start is the display start, 09:00 on that Monday, and the end is a copy of it with
        // the hour set to 10, so Math fills exactly the first hour row.
        subject.setStartDate(settings.getDisplayStart().copy());
        subject.setEndDate(settings.getDisplayStart().copy().setHour(10));
        subject.startTimezone = "Asia/Seoul";
        subject.endTimezone = "Asia/Seoul";
        RepeatRule weekly = new RepeatRule();
        weekly.repeatType = frequency;
        weekly.repeatCycle = 1;
        weekly.unlimitRepeat = true;
        weekly.repeatDay = repeatDay;
        EventBundle bundle = new EventBundle();
        bundle.setMaster(new EventMaster());
        bundle.setSchedule(subject);
        bundle.setRepeat(weekly);
        // saveSchedule must return a positive value; asserting it here fails the test at the save,
        // not later at an empty grid.
        assertTrue(new ScheduleService().saveSchedule(bundle, SyncScope.PARTIAL) > 0);
        return calendarId;
    }

    /** The user taps the timetable widget: the app opens on the timetable of that calendar. */
    private static MainActivity openFromWidget(long calendarId) {
        // the widget opens its target once the first sync has finished
        new CalendarPrefs().setSetting(CalendarPrefs.LAST_SYNC_TIME, String.valueOf(System.currentTimeMillis()));
        // Builds the intent of the 4x4 timetable widget, carrying ScreenType.TIMETABLE and the
        // calendar id.
        Intent widget = WidgetUtils.createTargetExecuteIntent(RuntimeEnvironment.getApplication(),
                WidgetType.TIME_TABLE4_4, ScreenType.TIMETABLE, calendarId);
        // The delegator is set up only to see what it starts next; that intent must name
        // MainActivity and is used to build it, so the app lands on the timetable.
        CalendarDelegatorActivity delegator = Robolectric.buildActivity(CalendarDelegatorActivity.class, widget).setup().get();
        Intent next = shadowOf(delegator).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // visible() attaches the window, so the grid is measured and laid out; its getWidth and
        // getHeight drive every hit test below.
        MainActivity main = ViewTestState.open(Robolectric.buildActivity(MainActivity.class, next).setup().visible());
        settle();
        return main;
    }

    private static TimetableFragment timetable(MainActivity main) {
        Fragment fragment = main.getFragmentManager().findFragmentByTag("timetable_fragment");
        // A missing fragment fails here, not as a NullPointerException in the caller.
        assertNotNull(fragment);
        return (TimetableFragment) fragment;
    }

    private static void tap(View view, float x, float y) {
        // DOWN and then UP 50 ms later at the same point, well under the long-press timeout, so
        // the view treats it as a tap; settle then runs what the click posts.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void timetableShowsSubjectsEditsAddsAndSharesFromItsMenu() throws Exception {
        ViewTestState.open(AppTestSupport.startSignedIn());
        // no timetable yet: the widget of a plain calendar opens the school choice
        MainActivity main = openFromWidget(AppTestSupport.addDefaultCalendar());
        // The default calendar is not a timetable, so the empty view with its school choice shows.
        assertEquals(View.VISIBLE, timetable(main).getView().findViewById(R.id.timetable_empty_view).getVisibility());
        // Clears earlier recorded starts, so getNextStartedActivity returns the one this click
        // causes.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.time_table_type_highSchool).performClick();
        Intent write = shadowOf(main).getNextStartedActivity();
        assertEquals(WriteTimetableActivity.class.getName(), write.getComponent().getClassName());

        // a timetable with Math on Mondays: its grid
        long calendarId = saveTimetableWithMath();
        main = openFromWidget(calendarId);
        TimetableFragment fragment = timetable(main);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.timetable_empty_view).getVisibility());
        assertTrue(AppTestSupport.shownTexts(main).toString(), AppTestSupport.shownTexts(main).contains("Spring term"));
        TimetableOnDrawView grid = fragment.drawView;
        // The TextCanvas records the strings the grid draws, which lets the test check that Math
        // is painted.
        AppTestSupport.TextCanvas canvas = new AppTestSupport.TextCanvas(3000);
        grid.draw(canvas);
        assertTrue(canvas.texts.toString(), canvas.texts.contains("Math"));

        // a tap on Math opens it, a tap on an empty hour adds a subject there
        float rowHeight = grid.getHeight() / 9f;
        // -1 is the not-found sentinel that the assert after the loop checks.
        float mondayX = -1;
        // Scans left to right in 4 px steps, at half the first row's height (inside Math's 09:00
        // to 10:00 hour). It stops at the first x whose day index is positive and where the grid
        // reports an entry.
        for (float x = 1; x < grid.getWidth(); x += 4) {
            if (grid.getDayIndexAt(x) > 0 && grid.getEntryIdAt(x, rowHeight / 2) != -1) {
                mondayX = x;
                break;
            }
        }
        assertTrue("no subject cell", mondayX > 0);
        // Math's box is filled in its calendar's colour (7, light blue), its name in that colour's text colour, not white
        int colorId = (int) com.nhn.android.calendar.cache.CalendarCache.getInstance().getColor(calendarId);
        // 6 px right of the first hit column, so the probe falls inside the subject's box.
        float boxX = mondayX + 6;
        // A two-element array, because the anonymous Canvas can only write into an effectively
        // final local: slot 0 holds the box fill colour and slot 1 holds Math's text colour.
        int[] drawn = {0, 0};
        // Overrides drawRect and drawText to record instead of paint. A FILL rect counts only if
        // it spans boxX horizontally and a quarter of the first row vertically, which picks out
        // Math's box.
        grid.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 3000, android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, android.graphics.Paint paint) {
                if (paint.getStyle() == android.graphics.Paint.Style.FILL && left < boxX && boxX < right
                        && top < rowHeight / 4 && rowHeight / 4 < bottom) {
                    drawn[0] = paint.getColor();
                }
            }

            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                if (text.equals("Math")) {
                    drawn[1] = paint.getColor();
                }
            }
        });
        assertEquals(com.nhn.android.calendar.colors.CalendarColors.getArgbColor(colorId), drawn[0]);
        assertEquals(com.nhn.android.calendar.colors.CalendarColors.getTextColor(colorId), drawn[1]);
        shadowOf(main).clearNextStartedActivities();
        // A tap on Math's cell must open WriteSubjectActivity to edit it.
        tap(grid, mondayX, rowHeight / 2);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(WriteSubjectActivity.class.getName(), edit.getComponent().getClassName());
        // rowHeight * 4.5 is the middle of the fifth hour row, 13:00 to 14:00 on Monday, which
        // holds no subject, so the tap opens WriteSubjectActivity to add one.
        tap(grid, mondayX, rowHeight * 4.5f);
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(WriteSubjectActivity.class.getName(), add.getComponent().getClassName());

        // the more menu: show empty time, capture, share
        pickInMoreMenu(main, main.getString(R.string.time_table_more_menu_hide_empty));
        // includeEmptyTime is a static flag read off the class; the next pick flips it back.
        assertTrue(TimetableFragment.includeEmptyTime);
        pickInMoreMenu(main, main.getString(R.string.time_table_more_menu_show_empty));
        assertTrue(!TimetableFragment.includeEmptyTime);
        // capture first asks for the storage it saves the picture to
        pickInMoreMenu(main, main.getString(R.string.time_table_more_menu_capture));
        // Capture only requests WRITE_EXTERNAL_STORAGE here, and no grant is given, so the test
        // checks the request alone.
        assertTrue(java.util.Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(main).clearNextStartedActivities();
        pickInMoreMenu(main, main.getString(R.string.time_table_more_menu_share));
        Intent sender = shadowOf(main).getNextStartedActivity();
        assertEquals(TimetableSenderActivity.class.getName(), sender.getComponent().getClassName());
        // The share screen gets the timetable through the "calendarId" extra; -1 is returned if it
        // is absent.
        assertEquals(calendarId, sender.getLongExtra("calendarId", -1));
        // the timetable reaches the server, which gives it its address when the share screen asks
        server.ensureUser(AppTestSupport.USER);
        // The user must exist on the server before the sync, so the timetable is uploaded there
        // and the share screen can ask for its address.
        AppTestSupport.sync();
        TimetableSenderActivity share = ViewTestState.open(Robolectric.buildActivity(TimetableSenderActivity.class, sender).setup());
        String detail = ((android.widget.TextView) share.findViewById(R.id.detail)).getText().toString();
        // The detail line is the calendar name followed by " | " and then the rest.
        assertTrue(detail, detail.startsWith("Spring term | "));
        // the message shown and sent ("more": the system's share) holds the name and that address
        TextView message = (TextView) share.findViewById(R.id.share_edit);
        // The share message fills in asynchronously, so the test waits until it holds text.
        WELoginTestSupport.waitFor(() -> message.length() > 0);
        ViewGroup targets = ((ConnectViewContainer) share.findViewById(R.id.pweConnectViewContainer)).getLayout();
        // Clicks the last target of the connect container, which starts the intent read back
        // below.
        targets.getChildAt(targets.getChildCount() - 1).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        // Reads the server's stored copy of the shared calendar and its shorturl property, keyed
        // in {namespace}name form.
        String url = server.get(share.calendar.path).props.get("{" + CalDavServer.NS + "}shorturl");
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // url != null comes first, so a missing property fails the check; the message shows both
        // values.
        assertTrue(text + " / " + url, url != null && text.contains("Spring term") && text.contains(url));
    }

    @Test
    public void dailySubjectShowsInEachDaysColumn() throws Exception {
        ViewTestState.open(AppTestSupport.startSignedIn());
        // DAILY with repeatDay -1 makes Math repeat every day in the same hour.
        TimetableOnDrawView grid = timetable(openFromWidget(saveTimetableWithMath(RepeatFrequency.DAILY, -1))).drawView;
        // a tap in Math's hour finds it in each weekday's column, Monday (2) to Friday (6)
        java.util.Set<Integer> days = new java.util.TreeSet<>();
        for (float x = 1; x < grid.getWidth(); x += 4) {
            // grid.getHeight() / 18 is half of the first of the nine hour rows, inside Math's
            // hour.
            if (grid.getEntryIdAt(x, grid.getHeight() / 18f) != -1) {
                // The TreeSet drops the many hits per column and sorts the day indexes, so the
                // string compared below is stable.
                days.add(grid.getDayIndexAt(x));
            }
        }
        assertEquals("[2, 3, 4, 5, 6]", days.toString());
    }

    private static void pickInMoreMenu(MainActivity main, String label) {
        // Opens the more menu; the settle lets the ListDialogFragment be added before it is looked
        // up by its tag.
        main.findViewById(R.id.timetable_more_btn).performClick();
        settle();
        Fragment menu = main.getFragmentManager().findFragmentByTag("ListDialogFragment");
        assertNotNull(menu);
        ListView items = (ListView) menu.getView().findViewById(R.id.dialog_list);
        List<String> labels = new ArrayList<>();
        // Collects every adapter label, so a missing label fails with the full list in the
        // message.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            labels.add((String) items.getAdapter().getItem(i));
        }
        int position = labels.indexOf(label);
        assertTrue(labels.toString(), position >= 0);
        // performItemClick needs a row view; getView builds one for the position, which is also
        // passed as the id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        settle();
    }
}
