package com.nhn.android.calendar.ui.todo;

import static com.nhn.android.calendar.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.ui.month.ViewTestState;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.TodoGroupManager;
import com.nhn.android.calendar.data.TodoItemManager;
import com.nhn.android.calendar.data.TodoManager;
import com.nhn.android.calendar.dao.TodoNotiDao;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.event.TodoCompleteState;
import com.nhn.android.calendar.model.MemberGrade;
import com.nhn.android.calendar.model.TodoAlarm;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.ui.write.WriteTodoActivity;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The to-do list from the side menu: quick add, done, star, delete, edit, sort, the group filter
 * of the picker and a new group from it; a rename on the server shown after a sync from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoListViewTest {

    /**
     * The rule's CalDAV server holds the task resources that the sync tests put, replace and
     * delete.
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
     * Set by each test; titles, row and layOut all read list, so list must be assigned before they
     * are called.
     */
    private MainActivity main;
    private TodoListView list;

    /** Lets the list load until it shows what is expected (a few seconds at most). */
    private void waitForTitles(java.util.function.Predicate<List<String>> expected) throws InterruptedException {
        // Up to 50 rounds, each idling 100 ms of looper time, re-laying out and sleeping 20 ms of
        // real time, which gives at most about 1 s of real wait and 5 s of looper time. It stops
        // early once the predicate holds; the real sleep lets work on other threads progress.
        for (int i = 0; i < 50 && !expected.test(titles()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            layOut();
            Thread.sleep(20);
        }
        // The last check reports the titles actually shown, so a timeout says what the list held.
        assertTrue(titles().toString(), expected.test(titles()));
    }

    /** Lays the list out again, as its next frame does. */
    private void layOut() {
        // Measures at the current size with EXACTLY specs and lays out at the same bounds. The
        // ListView then rebinds its children to the adapter's current data, which is needed before
        // reading rows after a change.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** The titles of the rows shown, top to bottom. */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a title view are skipped, so titles lists task rows only.
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.todo_list_item_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /**
     * Returns the whole row, not the title view, so callers can reach its buttons; an absent title
     * fails with the rows shown.
     */
    private View row(String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(R.id.todo_list_item_title);
            if (view != null && title.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not in " + titles());
    }

    /**
     * Looks the task up by exact title in the manager's list and returns the first match's id. It
     * returns -1 when no task has that title, which the delete tests rely on.
     */
    private static long todoId(String title) {
        for (com.nhn.android.calendar.model.TodoSummary todo : new TodoManager().getTodoList()) {
            if (title.equals(todo.title)) {
                return todo.todoId;
            }
        }
        return -1;
    }

    /**
     * A depth-first search for any TextView (an EditText counts too) whose text equals the given
     * text exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the item of the list that shows the label. */
    private static void pick(AdapterView<?> picker, String label) {
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (shows(picker.getChildAt(i), label)) {
                // The child index plus the first visible position gives the adapter position; the
                // adapter's id for that position is passed as the click id.
                int position = picker.getFirstVisiblePosition() + i;
                picker.performItemClick(picker.getChildAt(i), position, picker.getAdapter().getItemId(position));
                return;
            }
        }
        throw new AssertionError(label + " not offered");
    }

    @Test
    public void quickAddDoneStarDeleteEditSortFilterAndNewGroup() throws Exception {
        main = ViewTestState.open(AppTestSupport.startSignedIn());
        // a synced account may write
        new CalendarPrefs().setSetting(CalendarPrefs.LAST_SYNC_TIME, String.valueOf(System.currentTimeMillis()));
        TodoCalendar tasks = new TodoCalendar();
        tasks.name = "Tasks";
        tasks.path = "/calendars/kim/tasks/";
        tasks.type = CalendarKind.TODO;
        tasks.gradeCode = MemberGrade.MASTER;
        tasks.actionType = AlarmType.NONE;
        long calendarId = new TodoItemManager().insertTodoBase(tasks);
        TodoGroupManager groups = new TodoGroupManager();
        for (String name : new String[]{"Inbox", "Work"}) {
            TodoGroup group = new TodoGroup();
            group.todoCalendarId = calendarId;
            // Each group's server id is the number of groups already stored, so each new group
            // gets the next number.
            group.groupServerId = groups.getTodoGroups().size();
            group.name = name;
            groups.addTodoGroup(group, SyncScope.PARTIAL);
        }
        TodoManager todos = new TodoManager();
        // The third argument is 0 for Buy milk and Call mom and 1 for Write report; the Work
        // filter later shows Write report only.
        todos.createTodo("Buy milk", calendarId, 0, Importance.NORMAL);
        todos.createTodo("Call mom", calendarId, 0, Importance.NORMAL);
        todos.createTodo("Write report", calendarId, 1, Importance.NORMAL);

        // the side menu opens the list
        main.findViewById(R.id.view_menu).performClick();
        settle(10);
        main.findViewById(R.id.menu_todo).performClick();
        settle(10);
        Fragment todoView = main.getFragmentManager().findFragmentByTag("todoviewfragment");
        // Assigns the field that the row and title helpers read.
        list = (TodoListView) todoView.getView().findViewById(R.id.todo_list);
        waitForTitles(t -> t.contains("Buy milk") && t.contains("Write report"));

        // quick add
        todoView.getView().findViewById(R.id.todo_list_quick_write_btn).performClick();
        EditText quick = (EditText) todoView.getView().findViewById(R.id.todo_list_quick_write_text);
        assertTrue(quick.isShown());
        quick.setText("Pay rent");
        // The DONE editor action submits the quick add as the keyboard's done key would.
        quick.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForTitles(t -> t.contains("Pay rent"));

        // done: the row is struck through at once (the list leaves it out once the save's sync has
        // ended and it loads again) and the stored task complete
        row("Buy milk").findViewById(R.id.ok_view).performClick();
        // Rebinds the rows, so the struck-through title is read from the current row.
        layOut();
        assertTrue(((TextView) row("Buy milk").findViewById(R.id.todo_list_item_title)).getPaint().isStrikeThruText());
        assertEquals(TodoCompleteState.DONE, todos.getTodo(todoId("Buy milk")).completeType);

        // star: one step more important
        row("Write report").findViewById(R.id.todo_item_important).performClick();
        // One star click raises importance by one step, from NORMAL to NORMAL.next().
        assertEquals(Importance.NORMAL.next(), todos.getTodo(todoId("Write report")).importantType);

        // delete
        long rent = todoId("Pay rent");
        row("Pay rent").findViewById(R.id.delete_view).performClick();
        waitForTitles(t -> !t.contains("Pay rent"));
        assertNull(todos.getTodo(rent));

        // a tap on a row opens it for editing
        shadowOf(main).clearNextStartedActivities();
        View report = row("Write report");
        // DOWN and UP are dispatched to the list at x=100 and the row's vertical middle, so the
        // list's own item handling opens the task, not a button inside the row.
        long down = android.os.SystemClock.uptimeMillis();
        float y = report.getY() + report.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 40, android.view.MotionEvent.ACTION_UP, 100, y, 0));
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(WriteTodoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(todoId("Write report"), edit.getLongExtra("todoId", -1));

        // sort by title (done tasks are left out when the list loads again)
        main.findViewById(R.id.todo_sort_btn).performClick();
        settle(10);
        DialogFragment sort = (DialogFragment) main.getFragmentManager().findFragmentByTag("TodoSortDialog");
        ListView options = (ListView) sort.getView().findViewById(R.id.dialog_list);
        pick(options, "Title");
        settle(10);
        assertNull(main.getFragmentManager().findFragmentByTag("TodoSortDialog"));
        // Exactly Call mom and then Write report: Buy milk is done and left out, and Pay rent is
        // deleted.
        waitForTitles(t -> t.toString().equals("[Call mom, Write report]"));
        // by importance the starred task comes first
        main.findViewById(R.id.todo_sort_btn).performClick();
        settle(10);
        sort = (DialogFragment) main.getFragmentManager().findFragmentByTag("TodoSortDialog");
        pick((ListView) sort.getView().findViewById(R.id.dialog_list), "Importance");
        // Under importance sorting, the starred Write report comes before Call mom.
        waitForTitles(t -> t.toString().equals("[Write report, Call mom]"));

        // the title opens the picker: the group "Work" shows its tasks only
        main.findViewById(R.id.navigation_frame).performClick();
        settle(10);
        Fragment picker = main.getFragmentManager().findFragmentByTag("picker_fragment");
        AdapterView<?> groupPicker = (AdapterView<?>) picker.getView().findViewById(R.id.listview2);
        // Picking Work filters the list to the task created with group 1.
        pick(groupPicker, "Work");
        waitForTitles(t -> t.toString().equals("[Write report]"));

        // a new group from the picker: an empty name is refused, a name creates the group
        picker.getView().findViewById(R.id.down_add_button).performClick();
        settle(10);
        DialogFragment name = null;
        // The dialog is found by type, not by tag; if several match, the last one wins.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof com.nhn.android.calendar.ui.dialog.EditDialogFragment) {
                name = (DialogFragment) f;
            }
        }
        assertNotNull(name);
        EditText nameText = (EditText) name.getView().findViewById(R.id.dialog_edit_todo);
        // A blank name of two spaces must be refused with the require_content toast while the
        // dialog stays added; "Home" then closes it and creates the group.
        nameText.setText("  ");
        name.getView().findViewById(R.id.ok).performClick();
        settle(10);
        assertEquals(main.getString(R.string.require_content), ShadowToast.getTextOfLatestToast());
        assertTrue(name.isAdded());
        nameText.setText("Home");
        name.getView().findViewById(R.id.ok).performClick();
        settle(10);
        assertFalse(name.isAdded());
        boolean created = false;
        for (TodoGroup group : groups.getTodoGroups()) {
            // The |= keeps the flag true once any stored group is named Home.
            created |= "Home".equals(group.name);
        }
        assertTrue(created);
    }

    /** A todo of the user's task calendar, as the calendar server keeps it. */
    private static String todo(String summary) {
        // The empty string is skipped in the vararg loop, so this task has no VALARM.
        return todo(summary, "");
    }

    /** The todo with its alarms, one popup at each of the given UTC times (yyyyMMdd'T'HHmmss). */
    private static String todo(String summary, String... alarms) {
        StringBuilder valarms = new StringBuilder();
        for (String at : alarms) {
            // Each non-empty time becomes a DISPLAY VALARM with an absolute DATE-TIME trigger; "Z"
            // is appended here, so callers pass the time without it.
            if (!at.isEmpty()) {
                valarms.append("BEGIN:VALARM\r\nACTION:DISPLAY\r\nDESCRIPTION:" + summary + "\r\nTRIGGER;VALUE=DATE-TIME:")
                        .append(at).append("Z\r\nEND:VALARM\r\n");
            }
        }
        // The UID is always "slides", so each put of slides.ics replaces the same task rather than
        // adding one.
        return "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//stand-in//EN\r\nBEGIN:VTODO\r\nUID:slides\r\n"
                + "DTSTAMP:20261201T000000Z\r\nSUMMARY:" + summary + "\r\nX-NAVER-TASK-GROUP-ID:0\r\n" + valarms
                + "END:VTODO\r\nEND:VCALENDAR\r\n";
    }

    @Test
    public void openListShowsARenameOnTheServerAfterASyncFromTheMenu() throws Exception {
        main = ViewTestState.open(AppTestSupport.startSignedIn());
        // The task resource goes under the path that ensureUser returns for the signed-in user,
        // with "calendar/1/" appended.
        String tasks = server.ensureUser(AuthManager.getAuth().getUserId()) + "calendar/1/";
        server.putResource(tasks, "slides.ics", todo("Prepare slides"));
        // The first sync loads the task before the list is opened.
        AppTestSupport.firstSync();
        main.findViewById(R.id.view_menu).performClick();
        settle(10);
        main.findViewById(R.id.menu_todo).performClick();
        settle(10);
        list = (TodoListView) main.getFragmentManager().findFragmentByTag("todoviewfragment").getView()
                .findViewById(R.id.todo_list);
        waitForTitles(t -> t.contains("Prepare slides"));

        // renamed on the server, then synced from the options menu with the list left open
        server.putResource(tasks, "slides.ics", todo("Prepare slides v2"));
        // Waits for any sync still running before triggering the menu one.
        AppTestSupport.waitForSync();
        // A RoboMenu filled by onCreateOptionsMenu; the item titled with R.string.sync is
        // selected, as the user would from the options menu.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (main.getString(R.string.sync).contentEquals(menu.getItem(i).getTitle())) {
                main.onOptionsItemSelected(menu.getItem(i));
            }
        }
        // The list is checked only after the menu sync ends, and it must show the new title while
        // it stays open.
        AppTestSupport.waitForSync();
        waitForTitles(t -> t.contains("Prepare slides v2"));
    }

    @Test
    public void alarmRemovedOnTheServerLeavesTheTasksOtherAlarm() throws Exception {
        main = ViewTestState.open(AppTestSupport.startSignedIn());
        String tasks = server.ensureUser(AuthManager.getAuth().getUserId()) + "calendar/1/";
        // Two alarms, at midnight UTC on 1 and 2 December 2030.
        server.putResource(tasks, "slides.ics", todo("Prepare slides", "20301201T000000", "20301202T000000"));
        AppTestSupport.firstSync();
        long slides = todoId("Prepare slides");
        // Each VALARM becomes its own stored notification for the task, two here.
        assertEquals(2, new TodoNotiDao().getNotisByTodoId(slides).size());

        // the first alarm is removed on the server: the next sync keeps the second one only
        server.putResource(tasks, "slides.ics", todo("Prepare slides", "20301202T000000"));
        AppTestSupport.sync();
        List<TodoAlarm> alarms = new TodoNotiDao().getNotisByTodoId(slides);
        assertEquals(1, alarms.size());
        // The remaining alarm's day of month in UTC is 2, which proves the second alarm is the one
        // kept.
        assertEquals(2, alarms.get(0).toDate().setTimeZone(java.util.TimeZone.getTimeZone("UTC")).getDayOfMonth());
    }

    @Test
    public void taskCancelledOnTheServerIsKeptCancelled() throws Exception {
        main = ViewTestState.open(AppTestSupport.startSignedIn());
        String tasks = server.ensureUser(AuthManager.getAuth().getUserId()) + "calendar/1/";
        // Inserts STATUS:CANCELLED just before END:VTODO, so the synced task arrives cancelled.
        server.putResource(tasks, "slides.ics", todo("Prepare slides").replace("END:VTODO", "STATUS:CANCELLED\r\nEND:VTODO"));
        AppTestSupport.firstSync();
        assertEquals(TodoCompleteState.CANCEL, new TodoManager().getTodoBundle(todoId("Prepare slides")).todo.completeType);
    }

    @Test
    public void taskDeletedOnTheServerLeavesTheListAfterTheNextSync() throws Exception {
        main = ViewTestState.open(AppTestSupport.startSignedIn());
        String tasks = server.ensureUser(AuthManager.getAuth().getUserId()) + "calendar/1/";
        server.putResource(tasks, "slides.ics", todo("Prepare slides"));
        AppTestSupport.firstSync();
        // A positive id proves the first sync stored the task.
        assertTrue(todoId("Prepare slides") > 0);

        server.deleteResource(tasks + "slides.ics");
        AppTestSupport.sync();
        assertEquals(-1, todoId("Prepare slides"));
    }
}
