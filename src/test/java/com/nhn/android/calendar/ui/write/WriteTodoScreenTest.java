package com.nhn.android.calendar.ui.write;

import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.click;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.nextStarted;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.save;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.type;
import static com.nhn.android.welogin.WELoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.ui.month.ViewTestState;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.dao.TodoNotiDao;
import com.nhn.android.calendar.dao.TodoRepetitionDao;
import com.nhn.android.calendar.data.TodoGroupManager;
import com.nhn.android.calendar.data.TodoManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoSummary;
import com.nhn.android.calendar.model.TodoAlarm;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.model.TodoMemo;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.WheelView;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.List;

import stubserver.CalDavServer;
import stubserver.ContactsServer;
import stubserver.LoopbackHosts;

/**
 * The todo write screen, opened by a long press on a day of the month view after sign-in and the
 * first sync, saved through TodoManager and read back from the store; then synced, opened again
 * from the todo list, edited and synced to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteTodoScreenTest {

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // besides the default task calendar the user keeps one shared with the company's domain
        server.ensureUser(AppTestSupport.USER);
        CalDavServer.DavNode team = server.get(server.addCalendar(AppTestSupport.USER, "team", "Team tasks", "task"));
        team.props.put("{" + CalDavServer.CALDAV + "}supported-calendar-component-set", "VTODO");
        team.props.put("{" + CalDavServer.NS + "}domain-name", "Works");
        team.props.put("{" + CalDavServer.NS + "}isdomain", "true");
        team.props.put("{" + CalDavServer.NS + "}domain-id", "7");
        team.taskGroups.add(new String[] {"7001", "Work", "0"});
        main = AppTestSupport.startSynced(server);
        assertNotNull("the default task group was not synced", new TodoGroupManager().getFirstGroup());
    }

    @After
    public void tearDown() throws Exception {
        ViewTestState.reset();
    }

    /** Long-presses a day of the month view and taps the menu's todo button. */
    private Activity openNewTodoFromTheMonth() throws Exception {
        WriteAnniversaryScreenTest.longPressDayAndChoose(main, R.id.month_add_todo);
        Activity write = ViewTestState.open(Robolectric.buildActivity(WriteTodoActivity.class,
                nextStarted(main, WriteTodoActivity.class)).setup());
        AppTestSupport.idle();
        return write;
    }

    /** Opens the todo list from the side menu and taps the todo's row, as a user opens a todo to edit it. */
    private Activity openFromTheTodoList(String title) throws Exception {
        main.findViewById(R.id.view_menu).performClick();
        AppTestSupport.idle();
        main.findViewById(R.id.menu_todo).performClick();
        AppTestSupport.idle();
        ListView list = (ListView) main.getFragmentManager().findFragmentByTag("todoviewfragment").getView()
                .findViewById(R.id.todo_list);
        View row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            AppTestSupport.settle(1);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int j = 0; j < list.getChildCount(); j++) {
                TextView shown = (TextView) list.getChildAt(j).findViewById(R.id.todo_list_item_title);
                if (shown != null && title.equals(shown.getText().toString())) {
                    row = list.getChildAt(j);
                }
            }
        }
        assertNotNull(title + " not listed", row);
        long down = SystemClock.uptimeMillis();
        float y = row.getY() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 100, y, 0));
        Activity write = ViewTestState.open(Robolectric.buildActivity(WriteTodoActivity.class,
                nextStarted(main, WriteTodoActivity.class)).setup());
        AppTestSupport.idle();
        return write;
    }

    private static Todo saved(String title) {
        for (TodoSummary summary : new TodoManager().getTodoList()) {
            if (title.equals(summary.title)) {
                return new TodoManager().getTodo(summary.todoId);
            }
        }
        return null;
    }

    @Test
    @Config(shadows = WriteEventScreenTest.DeviceFilter.class)
    public void todoWrittenFromTheMonthIsSavedWithItsDetails() throws Exception {
        Activity write = openNewTodoFromTheMonth();
        type(write, R.id.write_content, "Send the report");
        click(write, R.id.todo_write_important);
        // the due date: tomorrow's button of the date row
        click(write, R.id.write_completed_date_onoff_button);
        click(write, R.id.tommorrow_completed_btn);
        click(write, R.id.write_memo_view_layer);
        type(write, R.id.write_memo_edit, "Ask Kim first");
        // group: the one of the shared calendar, where a memo is kept as a row of its own
        click(write, R.id.write_todo_group_view_layer);
        ExpandableListView groups = (ExpandableListView) write.findViewById(R.id.write_group_list);
        groups.performItemClick(null, flatPosition(groups, "Work"), 0);
        AppTestSupport.idle();
        // repeat every week
        click(write, R.id.write_repeat_view_layer);
        click(write, R.id.write_repeat_tab_every_week);
        click(write, R.id.write_add);
        // alarm on the due day
        click(write, R.id.write_reminder_todo_view_layer);
        click(write, R.id.write_reminder_tab_day);
        click(write, R.id.write_add);
        save(write);

        Todo todo = saved("Send the report");
        assertNotNull(todo);
        assertEquals(Importance.IMPORTANT, todo.importantType);
        assertEquals(CalendarDate.now().addDays(1).toCompactDate(), todo.endDatetime);
        assertEquals(RepeatType.REPEAT, todo.repeatCompositionType);
        assertEquals(RepeatFrequency.WEEKLY, new TodoRepetitionDao().getRepetitionByTodoId(todo.todoId).repeatType);
        assertEquals(7001L, todo.todoGroupServerId);
        // the save sends the todo and its memo in a sync of its own, which brings the memo back
        AppTestSupport.waitForSync();
        List<TodoMemo> memos = new TodoManager().getMemos(todo.todoId);
        assertEquals(1, memos.size());
        assertEquals("Ask Kim first", memos.get(0).content);
        List<TodoAlarm> alarms = new TodoNotiDao().getNotisByTodoId(todo.todoId);
        assertEquals(1, alarms.size());
        assertEquals(AlarmType.POPUP, alarms.get(0).actionType);

        // sent by the sync, then opened from the todo list, renamed and given an assignee of the
        // domain; the edit reaches the server
        AppTestSupport.sync();
        ContactsServer contacts = ContactsServer.start();
        contacts.add("Choi Dev", "choi@login.example", "Example Corp");
        try {
            Activity edit = openFromTheTodoList("Send the report");
            click(edit, R.id.write_content);
            type(edit, R.id.write_content, "Send the final report");
            // the assignee row of a shared calendar's todo: the contacts found for what is typed
            assertTrue(edit.findViewById(R.id.write_invitee_view_layer).isShown());
            click(edit, R.id.write_invitee_view_layer);
            AutoCompleteTextView box = (AutoCompleteTextView) edit.findViewById(R.id.write_invitee_edit);
            box.requestFocus();
            box.setText("choi");
            waitFor(() -> box.getAdapter().getCount() > 0);
            // the host keeps the window's visibility at GONE, so the box does not open the list itself
            box.showDropDown();
            ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
            suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
            AppTestSupport.idle();
            // the first press confirms the assignee panel, the second saves
            click(edit, R.id.write_add);
            save(edit);
        } finally {
            LoopbackHosts.unregister(ContactsServer.HOST);
        }
        assertEquals("choi", new TodoManager().getTodo(todo.todoId).assigneeUserId);
        AppTestSupport.sync();
        String path = new TodoManager().getTodo(todo.todoId).todoPath;
        String ics = server.get(path).ics;
        assertTrue(ics, ics.contains("SUMMARY:Send the final report"));
        assertTrue(ics, ics.contains("RRULE:FREQ=WEEKLY") && ics.contains("BEGIN:VALARM"));
        // the open repeat end goes back as it came, on the last day there is
        assertTrue(ics, ics.contains("UNTIL=99991231"));
        assertTrue(ics, ics.contains("X-NAVER-PERSON-IN-CHARGE;CN=Choi Dev:choi"));
        assertEquals("Ask Kim first", server.get(path).memos.get(0)[1]);
    }

    @Test
    @Config(shadows = WriteEventScreenTest.DeviceFilter.class)
    public void reminderIsSavedAtTheHourPickedOnItsWheel() throws Exception {
        Activity write = openNewTodoFromTheMonth();
        type(write, R.id.write_content, "Call the bank");
        click(write, R.id.write_reminder_todo_view_layer);
        WheelDateTimePicker picker = (WheelDateTimePicker) AppTestSupport.findView(write.getWindow().getDecorView(),
                v -> v instanceof WheelDateTimePicker && v.isShown());
        // one row below the middle of the hour wheel is the next hour
        WheelView hours = picker.getHourWheel();
        float y = hours.getHeight() / 2f + hours.getHeight() / (float) hours.getVisibleItems();
        long down = SystemClock.uptimeMillis();
        hours.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, hours.getWidth() / 2f, y, 0));
        hours.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, hours.getWidth() / 2f, y, 0));
        AppTestSupport.runFor(1000);
        String picked = picker.getCurrentHour() + ":" + picker.getCurrentMinute();
        click(write, R.id.write_add);
        save(write);

        List<TodoAlarm> alarms = new TodoNotiDao().getNotisByTodoId(saved("Call the bank").todoId);
        assertEquals(1, alarms.size());
        CalendarDate at = alarms.get(0).toDate();
        assertEquals(picked, at.getHour() + ":" + at.getMinute());
    }

    @Test
    @Config(shadows = WriteEventScreenTest.DeviceFilter.class)
    public void memoOfATodoInTheOwnGroupStaysThroughAnEdit() throws Exception {
        // in the default (not shared) group the memo is the todo's description
        Activity write = openNewTodoFromTheMonth();
        type(write, R.id.write_content, "Pay the rent");
        click(write, R.id.write_memo_view_layer);
        type(write, R.id.write_memo_edit, "Transfer to landlord");
        save(write);
        AppTestSupport.sync();
        Todo todo = saved("Pay the rent");
        assertNotNull(todo);
        assertTrue(server.get(todo.todoPath).ics, server.get(todo.todoPath).ics.contains("DESCRIPTION:Transfer to landlord"));

        // opened again, the memo is shown, and a rename keeps it on the server
        Activity edit = openFromTheTodoList("Pay the rent");
        assertEquals("Transfer to landlord", ((TextView) edit.findViewById(R.id.write_memo_edit)).getText().toString());
        click(edit, R.id.write_content);
        type(edit, R.id.write_content, "Pay the December rent");
        save(edit);
        AppTestSupport.sync();
        String ics = server.get(new TodoManager().getTodo(todo.todoId).todoPath).ics;
        assertTrue(ics, ics.contains("SUMMARY:Pay the December rent"));
        assertTrue(ics, ics.contains("DESCRIPTION:Transfer to landlord"));
    }

    @Test
    @Config(shadows = WriteEventScreenTest.DeviceFilter.class)
    public void confirmedDueDateStaysWhenTheRepeatPanelIsCancelled() throws Exception {
        Activity write = openNewTodoFromTheMonth();
        TextView due = (TextView) write.findViewById(R.id.write_selected_complete_date_view);
        // the date shown opens the due date's panel; next week's button, then the header's confirm
        click(write, R.id.write_selected_complete_date_view);
        assertNotNull("no date panel", AppTestSupport.findView(write.getWindow().getDecorView(),
                v -> v instanceof WheelDateTimePicker && v.isShown()));
        click(write, R.id.nextweek_completed_btn);
        click(write, R.id.write_add);
        String confirmed = CalendarDate.now().addDays(7).toDottedDateWeek();
        assertEquals(confirmed, due.getText().toString());
        // the repeat panel opened, then backed out of with the header's cancel
        click(write, R.id.write_repeat_view_layer);
        assertTrue(write.findViewById(R.id.write_repeat_tab_every_week).isShown());
        click(write, R.id.write_cancel);
        assertEquals(confirmed, due.getText().toString());
    }

    @Test
    @Config(shadows = WriteEventScreenTest.DeviceFilter.class)
    public void groupsOfATaskCalendarSyncedAfterAWriterOpenedCanBePicked() throws Exception {
        openNewTodoFromTheMonth().finish();
        // a task calendar made on the server afterwards comes with the next sync
        CalDavServer.DavNode design = server.get(server.addCalendar(AppTestSupport.USER, "design", "Design tasks", "task"));
        design.props.put("{" + CalDavServer.CALDAV + "}supported-calendar-component-set", "VTODO");
        design.taskGroups.add(new String[] {"8001", "Drafts", "0"});
        AppTestSupport.sync();

        Activity write = openNewTodoFromTheMonth();
        click(write, R.id.write_todo_group_view_layer);
        ExpandableListView groups = (ExpandableListView) write.findViewById(R.id.write_group_list);
        groups.performItemClick(null, flatPosition(groups, "Drafts"), 0);
        AppTestSupport.idle();
        assertTrue(((TextView) write.findViewById(R.id.write_todo_group_text)).getText().toString().contains("Drafts"));
    }

    /** The list position of the task group of that name in the group picker. */
    private static int flatPosition(ExpandableListView list, String name) {
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        for (int g = 0; g < groups.getGroupCount(); g++) {
            for (int c = 0; c < groups.getChildrenCount(g); c++) {
                if (name.equals(((TodoGroup) groups.getChild(g, c)).name)) {
                    return list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                }
            }
        }
        throw new AssertionError(name + " not offered");
    }
}
