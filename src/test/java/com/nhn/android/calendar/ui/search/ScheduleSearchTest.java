/*
 * Builds a store with one recent matching schedule, twelve matching schedules from eight months
 * back and one matching to-do. It then opens search from the side menu and types into its edit
 * field. After each step the test lets the main looper run for 500 ms of Robolectric time. It then
 * builds every adapter row to read the listed titles, not only the rows on screen. Pulling the
 * list down is expected to bring in the older matches and hide the earlier-results view.
 */
package com.nhn.android.calendar.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.cache.CalendarCache;
import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.ui.control.CircleView;
import com.nhn.android.calendar.data.TodoGroupManager;
import com.nhn.android.calendar.data.TodoManager;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.works.calendar.R;

import com.nhn.android.calendar.ui.month.ViewTestState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The search of the side menu: schedules and to-dos matching the typed text, older schedules held
 * back a page at a time until the list is pulled down.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSearchTest {

    @Before
    @After
    public void resetState() throws Exception {
        ViewTestState.reset();
    }

    private static void settle() {
        // Advances Robolectric's main looper by 500 ms of clock time, so delayed posts such as a
        // search queued after typing also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convertView inflates a new row for every adapter position, so
            // rows that are off screen are counted too.
            texts.addAll(AppTestSupport.shownTexts(adapter.getView(i, null, list)));
        }
        return texts;
    }

    /**
     * Matches by prefix, so "Piano lesson" counts "Piano lesson 1" through "Piano lesson 12".
     */
    private static int count(List<String> texts, String prefix) {
        int n = 0;
        for (String text : texts) {
            if (text.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    private static int circleOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppTestSupport.shownTexts(row).contains(title)) {
                // Reads the circle of the first row whose texts include the title.
                return ((CircleView) row.findViewById(R.id.color_group_view)).getCircleColor();
            }
        }
        throw new AssertionError(title + " not listed");
    }

    /** Drags the list down from its top, as a user pulls for earlier results. */
    private static void pullDown(ListView list) {
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The first touch is 10 px below the list's top, with the list already scrolled to its
        // start.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, each 40 px lower and 16 ms later, take the finger from y 10 down to 410.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        // The up event lands at y 410, 200 ms after the down, and settle then lets the load run.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, 410, 0));
        settle();
    }

    @Test
    public void findsSchedulesAndTodosAndPagesTheOlderOnes() throws Exception {
        MainActivity main = ViewTestState.open(AppTestSupport.startSignedIn());
        long calendarId = AppTestSupport.addDefaultCalendar();
        CalendarDate today = CalendarDate.now().truncateToDay().setHour(10);
        AppTestSupport.insertEvent(calendarId, "Piano recital", today);
        // Eight months back is far enough to count as an older match, which search holds back.
        CalendarDate longAgo = today.plusMonths(-8);
        for (int i = 1; i <= 12; i++) {
            AppTestSupport.insertEvent(calendarId, "Piano lesson " + i, longAgo.plusDays(i));
        }
        TodoGroup tasks = new TodoGroup();
        tasks.name = "Tasks";
        // The to-do group is added before the to-do is created.
        new TodoGroupManager().addTodoGroup(tasks, SyncScope.PARTIAL);
        new TodoManager().createTodo("Piano tuning", 0, 0, Importance.NORMAL);

        main.findViewById(R.id.view_menu).performClick();
        settle();
        main.findViewById(R.id.search).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchViewActivity.class.getName(), started.getComponent().getClassName());
        SearchViewActivity search = ViewTestState.open(Robolectric.buildActivity(SearchViewActivity.class, started).setup().visible());
        settle();

        // recent schedules and to-dos; the older ones wait behind "earlier results"
        ((EditText) search.findViewById(R.id.dialog_edit)).setText("piano");
        settle();
        List<String> shown = rows(search.listView);
        assertTrue(shown.toString(), shown.contains("Piano recital"));
        assertTrue(shown.toString(), shown.contains("Piano tuning"));
        // the schedule's circle is in its calendar's colour
        int colorId = (int) CalendarCache.getInstance().getColor(calendarId);
        assertEquals(CalendarColors.getArgbColor(colorId), circleOf(search.listView, "Piano recital"));
        // None of the old lessons is listed yet, though "piano" matches them as well.
        assertEquals(shown.toString(), 0, count(shown, "Piano lesson"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_view_past_view).getVisibility());

        // only old matches: the first page of them, the rest after pulling down
        ((EditText) search.findViewById(R.id.dialog_edit)).setText("lesson");
        settle();
        shown = rows(search.listView);
        // Only older schedules match "lesson", and the first page lists ten of the twelve.
        assertEquals(shown.toString(), 10, count(shown, "Piano lesson"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_view_past_view).getVisibility());
        pullDown(search.listView);
        shown = rows(search.listView);
        assertEquals(shown.toString(), 12, count(shown, "Piano lesson"));
        // Once every older match has been loaded, the earlier-results view is gone.
        assertEquals(View.GONE, search.findViewById(R.id.search_view_past_view).getVisibility());

        // the clear button empties the search
        search.findViewById(R.id.text_cancel).performClick();
        settle();
        // Clearing the text leaves the adapter with no rows at all, not even to-dos.
        assertEquals(0, search.listView.getAdapter().getCount());
    }
}
