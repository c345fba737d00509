/*
 * Drives the main activity from the month grid into the day list and the week time grid, then
 * checks what those views draw, which date they show and which write-screen intents their taps
 * start. The helpers build touch sequences that are sent straight to a view's dispatchTouchEvent,
 * and they render views onto a canvas that records their text. Of two paired pages side by side,
 * the one in view is taken to be the one with x equal to 0. Each test stores its freshly opened
 * activity in main, and every helper that reads main runs only after that. The first test inserts
 * one timed event and one all-day event directly and broadcasts a schedule change before it taps
 * anything.
 */
package com.nhn.android.calendar.ui.weektime;

import static com.nhn.android.calendar.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.cache.CalendarCache;
import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.ui.month.ViewTestState;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.data.TodoGroupManager;
import com.nhn.android.calendar.data.TodoItemManager;
import com.nhn.android.calendar.data.TodoManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.model.MemberGrade;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.weektime.layout.WeekTimeLayout;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * From the month view a tap on a day opens its day list; the list and the week time grid show the
 * saved events, swipe between days and weeks, open an event, write in an empty hour, toggle
 * between each other and go back to the month.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekDayViewTest {

    /** Starts from an empty database and leaves none behind (see ViewTestState). */
    @Before
    @After
    public void resetState() throws Exception {
        ViewTestState.reset();
    }

    /**
     * Assigned at the start of each test. The fragment and nextStarted helpers read it, so they
     * are only valid after that assignment.
     */
    private MainActivity main;

    private static void tap(View view, float x, float y) {
        // The down event is at now and the up event 50 ms later at the same point. Whatever the
        // view's own touch handling makes of that pair decides what happens. The x and y values
        // are in the view's own coordinates.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A quick horizontal swipe across the middle of the view: -1 to the left, 1 to the right. */
    private static void swipe(View view, int direction) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Sends five moves 10 ms apart, each 50 px further along. The finger covers 250 px before
        // the up at 60 ms. For example, direction -1 on a view 480 wide moves x from 240 to -10.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x + direction * i * 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x + direction * 250, y, 0));
    }

    private static List<String> drawn(View view) {
        // Returns the texts in the order they were drawn. The first test relies on that order
        // through indexOf.
        AppTestSupport.TextCanvas canvas = new AppTestSupport.TextCanvas(2000);
        view.draw(canvas);
        return canvas.texts;
    }

    private Fragment fragment(String tag) {
        return main.getFragmentManager().findFragmentByTag(tag);
    }

    private static CalendarDate shownDate() {
        // Reads the process-wide date that the swipes and today buttons move. Callers compare it
        // with isSameDate(…, true).
        return TimeZoneManager.getInstance().getCalendarDate();
    }

    private Intent nextStarted() {
        // Each call removes and returns the next recorded start, or null when there is none. Tests
        // clear the list before a tap so that they read only what that tap started.
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends View> T visibleOf(View root, Class<T> type) {
        // A hidden view hides its whole subtree, so the search returns null without descending
        // into it.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // getX is relative to the parent, so a page that has been slid aside is skipped even when
        // it is visible.
        if (type.isInstance(root) && root.getX() == 0) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            // Searches depth-first and returns the first match in child order.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = visibleOf(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The day list in view: the one of the pair at the left edge with events set. */
    private ListView dayList() {
        View root = fragment("daylistfragment").getView();
        for (int id : new int[]{R.id.day_list_view_first, R.id.day_list_view_second}) {
            ListView list = (ListView) root.findViewById(id);
            // The fragment swaps between two list views. The one in view sits at the left edge and
            // already has an adapter. When neither qualifies, for example before the list has
            // loaded, the method throws.
            if (list.getVisibility() == View.VISIBLE && list.getX() == 0 && list.getAdapter() != null) {
                return list;
            }
        }
        throw new AssertionError("no day list shown");
    }

    @Test
    public void dayListAndWeekGridShowSwipeOpenWriteAndGoBack() throws Exception {
        main = ViewTestState.open(AppTestSupport.startSignedIn());
        // a synced account may write
        new CalendarPrefs().setSetting(CalendarPrefs.LAST_SYNC_TIME, String.valueOf(System.currentTimeMillis()));
        long calendarId = AppTestSupport.addDefaultCalendar();
        ScheduleService service = new ScheduleService();
        CalendarDate today = CalendarDate.now().truncateToDay();
        long standup = service.createSchedule("Standup", today.copy().setHour(10), today.copy().setHour(11));
        service.createAllDaySchedule("Holiday", today.copy());
        // The events were written through ScheduleService rather than through the screen, so this
        // change action is sent for the shown views to reload them.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_SCHEDULE));
        settle(20);

        // a tap on today in the month opens today's list: the all-day event, then the timed one
        AppTestSupport.tapDayInMonth(main, today);
        settle(20);
        assertNotNull(fragment("daylistfragment"));
        // Loading the day's rows may need more than one settle, so this polls up to ten more times
        // before reading the texts.
        for (int i = 0; i < 10 && !AppTestSupport.shownTexts(main).contains("Standup"); i++) {
            settle(20);
        }
        List<String> texts = AppTestSupport.shownTexts(main);
        // If Standup is missing, indexOf gives -1 and the comparison fails, so the assertion needs
        // both titles with Holiday first.
        assertTrue(texts.toString(), texts.indexOf("Holiday") >= 0 && texts.indexOf("Holiday") < texts.indexOf("Standup"));

        // a tap on the event opens it
        ListView dayList = dayList();
        int position = 0;
        // Looks up the adapter position by content. The loop has no bound, so if Standup is absent
        // it runs past the adapter's end and throws.
        while (!"Standup".equals(((ScheduleItemView) dayList.getAdapter().getItem(position)).getContent())) {
            position++;
        }
        shadowOf(main).clearNextStartedActivities();
        // getChildAt indexes only the rows currently laid out, so the adapter position is shifted
        // by the first visible position.
        dayList.performItemClick(dayList.getChildAt(position - dayList.getFirstVisiblePosition()), position,
                dayList.getAdapter().getItemId(position));
        Intent open = nextStarted();
        assertEquals(WriteEventActivity.class.getName(), open.getComponent().getClassName());
        // The default of -1 makes a missing extra differ from any real event id.
        assertEquals(standup, open.getLongExtra("eventId", -1));

        // swiping left shows the next day, right the day before
        swipe(dayList, -1);
        settle(20);
        assertTrue(shownDate().toString(), shownDate().isSameDate(today.plusDays(1), true));
        // dayList is looked up again because after a swipe the other list of the pair may be the
        // one in view.
        swipe(dayList(), 1);
        settle(20);
        assertTrue(shownDate().toString(), shownDate().isSameDate(today, true));

        // the toggle shows the week grid in place of the list: today's column names the timed event
        main.findViewById(R.id.convert_week_day).performClick();
        settle(20);
        WeekTimeFragment week = (WeekTimeFragment) fragment("weektimefragment");
        assertNotNull(week);
        assertNull(fragment("daylistfragment"));
        // The visible scroll view within the active frame is the week page now shown.
        WeekTimeScrollView grid = visibleOf(week.activeFrameView, WeekTimeScrollView.class);
        assertTrue(drawn(grid.getInnerView()).contains("Standup"));
        // its box is filled in its calendar's colour, its title in another
        AppTestSupport.TextCanvas gridCanvas = new AppTestSupport.TextCanvas(2000);
        grid.getInnerView().draw(gridCanvas);
        int calendarColor = CalendarColors.getArgbColor((int) CalendarCache.getInstance().getColor(calendarId));
        // ANDing with 0xCCffffff keeps the RGB bits and ANDs the alpha with 0xCC. For example,
        // 0xff3366aa becomes 0xcc3366aa, so the box must be filled with the calendar colour at
        // that alpha.
        assertTrue(gridCanvas.fills.toString(), gridCanvas.fills.contains(calendarColor & 0xCCffffff));
        // texts and textColors are read in step, so the index of Standup in texts selects the
        // colour its title was drawn in. ORing with 0xff000000 makes the comparison against the
        // fully opaque calendar colour.
        assertTrue((calendarColor | 0xff000000) != gridCanvas.textColors.get(gridCanvas.texts.indexOf("Standup")));
        assertTrue(drawn(week.activeAlldayView.getInnerView()).toString(), drawn(week.activeAlldayView.getInnerView()).contains("Holiday"));
        // The simple header row must show today's day-of-month number.
        assertTrue(drawn(week.activeSimpleView).contains(String.valueOf(today.getDayOfMonth())));

        // swiping the grid left shows the next week
        swipe(grid, -1);
        settle(20);
        assertTrue(shownDate().toString(), shownDate().isSameDate(today.plusWeeks(1), true));
        // After the swipe the header must show the day number one week on.
        assertTrue(drawn(week.activeSimpleView).contains(String.valueOf(today.plusWeeks(1).getDayOfMonth())));
        // the week's today button brings this week back
        week.getView().findViewById(R.id.week_today_button).performClick();
        settle(20);
        assertTrue(shownDate().toString(), shownDate().isSameDate(today, true));

        // in today's column: a tap at 3 pm writes a plan at that hour, a tap on 10 am opens the event
        grid = visibleOf(week.activeFrameView, WeekTimeScrollView.class);
        int weekStart = new CalendarPrefs().getWeekStart();
        // The column is zero-based from the week's first day. When the week starts on day 1, the 1
        // = Sunday numbering minus 1 is used, so Wednesday is 4 - 1 = 3. Otherwise the
        // Monday-based weekday minus 1 is used.
        int column = weekStart == 1 ? today.getDayOfWeek() - 1 : today.getWeekdayMondayBased() - 1;
        // This is the horizontal centre of today's column: the left offset, plus whole cell
        // widths, plus half a column.
        float x = WeekTimeLayout.getLeftOffset() + column * WeekTimeLayout.getCellWidth() + WeekTimeLayout.getColumnWidth() / 2;
        int firstHour = new CalendarPrefs().getSchedStartTime();
        int unit = WeekTimeLayout.getHourHeight();
        shadowOf(main).clearNextStartedActivities();
        // Hour 15 begins (15 - firstHour) hour heights below the grid's top, and the extra 0.6
        // lands inside that hour. Subtracting scrollY turns content coordinates into view
        // coordinates. For example, firstHour 0, unit 100 and scroll 500 give 15.6 × 100 - 500 =
        // 1060.
        tap(grid, x, (15 - firstHour + 0.6f) * unit - grid.getScrollY());
        Intent write = nextStarted();
        assertEquals(WriteEventActivity.class.getName(), write.getComponent().getClassName());
        // The selected time is passed as hour and minute with the minute unpadded.
        assertEquals("15:0", write.getStringExtra("selectedTime"));
        assertFalse(write.hasExtra("eventId"));
        // In the same column, 10.6 hours falls inside Standup's 10–11 block, so the tap opens the
        // event instead of writing a new one.
        tap(grid, x, (10 - firstHour + 0.6f) * unit - grid.getScrollY());
        assertEquals(standup, nextStarted().getLongExtra("eventId", -1));

        // back to the month
        main.findViewById(R.id.convert_month_button).performClick();
        settle(20);
        // Leaving for the month removes the week fragment. The view menu returns and the day/week
        // toggle is hidden.
        assertNull(fragment("weektimefragment"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_menu).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.convert_week_day).getVisibility());
    }

    @Test
    public void dayListTodayButtonComesBackFromALaterDay() throws Exception {
        // This test inserts no events, so only date navigation is checked.
        main = ViewTestState.open(AppTestSupport.startSignedIn());
        CalendarDate today = CalendarDate.now().truncateToDay();
        AppTestSupport.tapDayInMonth(main, today);
        settle(20);

        // swiped on to tomorrow, the list's today button shows today again
        swipe(dayList(), -1);
        settle(20);
        assertTrue(shownDate().toString(), shownDate().isSameDate(today.plusDays(1), true));
        // The list's own today button, not the week's, is the one that must bring back today.
        fragment("daylistfragment").getView().findViewById(R.id.day_today_button).performClick();
        settle(20);
        assertTrue(shownDate().toString(), shownDate().isSameDate(today, true));
    }

    @Test
    public void dayListDrawsAnOpenTodoUnstruck() throws Exception {
        main = ViewTestState.open(AppTestSupport.startSignedIn());
        CalendarDate today = CalendarDate.now().truncateToDay();
        TodoCalendar tasks = new TodoCalendar();
        tasks.name = "Tasks";
        tasks.type = CalendarKind.TODO;
        tasks.gradeCode = MemberGrade.MASTER;
        tasks.actionType = AlarmType.NONE;
        TodoGroup inbox = new TodoGroup();
        inbox.todoCalendarId = new TodoItemManager().insertTodoBase(tasks);
        inbox.name = "Inbox";
        new TodoGroupManager().addTodoGroup(inbox, SyncScope.PARTIAL);
        Todo todo = new Todo();
        todo.content = "Buy milk";
        todo.todoCalendarId = inbox.todoCalendarId;
        todo.endDatetime = today.toCompactDate();
        new TodoManager().addTodo(todo);
        AppTestSupport.tapDayInMonth(main, today);
        // No change broadcast is sent here, so the test polls up to ten times until the title is
        // drawn.
        for (int i = 0; i < 10 && !AppTestSupport.shownTexts(main).contains("Buy milk"); i++) {
            settle(20);
        }

        // the todo is not done, so its title is not struck through
        TextView title = (TextView) AppTestSupport.findView(dayList(),
                v -> v.getId() == R.id.title_text && "Buy milk".equals(((TextView) v).getText().toString()));
        assertFalse(title.getPaint().isStrikeThruText());
    }
}
