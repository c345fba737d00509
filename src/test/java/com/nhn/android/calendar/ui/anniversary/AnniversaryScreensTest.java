/*
 * Saves an anniversary through ScheduleService as the editor would, opens the anniversary tab from
 * the side menu by clicks, and reads each list row's shown texts to find it and its day count. The
 * first test then taps the row, builds the detail screen from the intent it started, and checks
 * the title, the count and the milestone rows. The second checks the next 100-day mark a row
 * shows. Both count days from today truncated to the day, so every expected date follows from the
 * saved start.
 */
package com.nhn.android.calendar.ui.anniversary;

import static com.nhn.android.calendar.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.works.calendar.R;

import com.nhn.android.calendar.ui.month.ViewTestState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The anniversary list of the side menu, with the D-day of each, and the detail screen a tap opens
 * with its milestones.
 */
@RunWith(RobolectricTestRunner.class)
public class AnniversaryScreensTest {

    /**
     * The reset runs both before and after, so each test starts empty and leaves nothing for the
     * next.
     */
    @Before
    @After
    public void resetState() throws Exception {
        ViewTestState.reset();
    }

    /** An anniversary that began ten days ago, once, as the anniversary editor saves it. */
    private static void saveAnniversary(String title, int daysAgo) {
        saveAnniversary(title, daysAgo, RepeatFrequency.DAILY);
    }

    /** The same, with the repeat the editor offers (DAILY for once), repeating with no end. */
    private static void saveAnniversary(String title, int daysAgo, RepeatFrequency repeat) {
        // The start is today at midnight less daysAgo. End and repeat end are copies of that same
        // day, so a one-time anniversary spans one day and its repeat ends where it starts.
        ScheduleEntity anniversary = new ScheduleEntity();
        anniversary.calendarId = AppTestSupport.addDefaultCalendar();
        anniversary.content = title;
        anniversary.scheduleType = EventType.ANNIVERSARY;
        anniversary.dateType = CalendarType.SOLAR;
        anniversary.stickerId = 501;
        anniversary.startTimezone = TimeZone.getDefault().getID();
        anniversary.endTimezone = anniversary.startTimezone;
        anniversary.startDate = CalendarDate.now().truncateToDay().plusDays(-daysAgo);
        anniversary.endDate = anniversary.startDate.copy();
        anniversary.repeatEnd = anniversary.endDate.copy();
        anniversary.repeatCompositionType = RepeatType.NONE;
        RepeatRule rule = new RepeatRule();
        rule.repeatType = repeat;
        // Any frequency but DAILY repeats with no end: the composition turns to REPEAT, the repeat
        // end moves to the last second of 9999, and the rule is unlimited.
        if (repeat != RepeatFrequency.DAILY) {
            anniversary.repeatCompositionType = RepeatType.REPEAT;
            anniversary.repeatEnd = new CalendarDate("9999-12-31 23:59:59", TimeZone.getDefault());
            rule.unlimitRepeat = true;
        }
        EventBundle bundle = new EventBundle();
        bundle.setSchedule(anniversary);
        bundle.setMaster(new EventMaster());
        bundle.setRepeat(rule);
        // saveSchedule's result must be above 0 for the save to count.
        assertTrue(new ScheduleService().saveSchedule(bundle, SyncScope.PARTIAL) > 0);
    }

    @Test
    public void listShowsDdayAndDetailShowsMilestones() throws Exception {
        MainActivity main = ViewTestState.open(AppTestSupport.startSignedIn());
        saveAnniversary("First day at work", 10);

        main.findViewById(R.id.view_menu).performClick();
        settle(20);
        main.findViewById(R.id.menu_anni).performClick();
        settle(20);
        Fragment fragment = main.getFragmentManager().findFragmentByTag(AnniversaryViewFragment.FRAGMENT_TAG);
        assertNotNull(fragment);
        ListView list = (ListView) fragment.getView().findViewById(R.id.anniversary_list);
        ListAdapter adapter = list.getAdapter();
        int position = -1;
        List<String> row = null;
        // getView with no view to reuse builds a fresh row for each position. If several rows held
        // the title, the last one would be kept.
        for (int i = 0; i < adapter.getCount(); i++) {
            List<String> shown = AppTestSupport.shownTexts(adapter.getView(i, null, list));
            if (shown.contains("First day at work")) {
                position = i;
                row = shown;
            }
        }
        // The day count is the row's last shown text.
        assertTrue("not listed", position >= 0);
        // ten days since: D+10
        assertEquals("10", row.get(row.size() - 1));

        // Clicking the row starts the detail screen; its intent is read from main's shadow and
        // built into the screen by hand.
        list.performItemClick(adapter.getView(position, null, list), position, position);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(AnniversaryViewDetailActivity.class.getName(), detail.getComponent().getClassName());
        AnniversaryViewDetailActivity screen = ViewTestState.open(Robolectric.buildActivity(AnniversaryViewDetailActivity.class, detail).setup());
        assertEquals("First day at work", ((TextView) screen.findViewById(R.id.anniversary_view_list_row_title)).getText().toString());
        assertEquals("10", ((TextView) screen.findViewById(R.id.anniversary_view_list_row_remain_dday)).getText().toString());
        // milestones: the day itself, every 100 days (the first day counted), each year
        ListView milestones = (ListView) screen.findViewById(R.id.anniversary_view_detail_list);
        // Day 1 is the start itself, so the 100-day milestone falls 99 days later. A start of 1
        // January in a year that is not a leap year gives 10 April.
        CalendarDate start = CalendarDate.now().truncateToDay().plusDays(-10);
        List<List<String>> rows = new ArrayList<>();
        // Only the first five rows are read. Row 0 is the day itself, and its second text is the
        // start's date.
        for (int i = 0; i < 5; i++) {
            rows.add(AppTestSupport.shownTexts(milestones.getAdapter().getView(i, null, milestones)));
        }
        assertEquals(rows.toString(), start.toDottedDateWeek(), rows.get(0).get(1));
        // Each milestone row is exactly its label and date, so contains compares whole rows.
        assertTrue(rows.toString(), rows.contains(java.util.Arrays.asList("100 days", start.plusDays(99).toDottedDateWeek())));
        assertTrue(rows.toString(), rows.contains(java.util.Arrays.asList("1 years", start.plusYears(1).toDottedDateWeek())));
    }

    @Test
    public void hundredDaysFromYesterdayFallOnTheHundredthDay() throws Exception {
        MainActivity main = ViewTestState.open(AppTestSupport.startSignedIn());
        // DAILY_100 repeats the anniversary every 100 days with no end, starting yesterday.
        saveAnniversary("Started running", 1, RepeatFrequency.DAILY_100);

        main.findViewById(R.id.view_menu).performClick();
        settle(20);
        main.findViewById(R.id.menu_anni).performClick();
        settle(20);
        Fragment fragment = main.getFragmentManager().findFragmentByTag(AnniversaryViewFragment.FRAGMENT_TAG);
        ListView list = (ListView) fragment.getView().findViewById(R.id.anniversary_list);
        List<String> row = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> shown = AppTestSupport.shownTexts(list.getAdapter().getView(i, null, list));
            // The last row holding the title wins; row stays null when none does.
            row = shown.contains("Started running") ? shown : row;
        }
        assertNotNull("not listed", row);
        // the first day counted, as in the detail's milestones: the 100th day is 99 days after it
        CalendarDate start = CalendarDate.now().truncateToDay().plusDays(-1);
        // Started yesterday, the 100th day is the start plus 99, which is today plus 98, so 98
        // days remain.
        assertTrue(row.toString(), row.contains("100 days on " + start.plusDays(99).toDottedDateWeek()));
        assertEquals("98", row.get(row.size() - 1));
    }
}
