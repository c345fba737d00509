package com.nhn.android.calendar.ui.write;

import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.click;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.nextStarted;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.type;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.ui.month.ViewTestState;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.config.AppConfig;
import com.nhn.android.calendar.dao.TodoDao;
import com.nhn.android.calendar.data.TodoGroupManager;
import com.nhn.android.calendar.data.TodoManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.ui.util.EventWriteLauncher;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.Todo2;
import com.nhn.android.calendar.sync2.SyncTask;
import com.nhn.android.calendar.sync2.SyncTrigger;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.CalDavServer;

/**
 * The todo write screen, opened by a long press on a day of the month view after sign-in and the
 * first sync, saved through TodoManager and read back from the store.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteTodoScreenTest {

    private static final String HOST = "caldav.calendar.example";
    private CalDavServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        WriteEventScreenTest.freshStore();
        server = new CalDavServer().startOn(HOST);
        AppConfig.caldavHost = HOST;
        main = AppTestSupport.startSignedIn().get();
        String home = server.ensureUser(AuthManager.getAuth().getUserId());
        // the task calendar's groups as the server keeps them: the default one has the id 0
        server.get(home + "calendar/task/").taskGroups.add(new String[] {"0", "Tasks", "0"});
        server.get(home + "calendar/task/").taskGroups.add(new String[] {"7001", "Work", "1"});
        WriteEventScreenTest.firstSync();
        // once more, so the groups added above are read even when the app's own first sync ran
        // before them
        for (int i = 0; i < 3 && new TodoGroupManager().getFirstGroup() == null; i++) {
            waitFor(() -> !SyncTask.isRunning());
            new SyncTask(SyncTrigger.MANUAL).run();
            waitFor(() -> !SyncTask.isRunning());
        }
        AppTestSupport.idle();
        assertNotNull("the default task group was not synced", new TodoGroupManager().getFirstGroup());
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        ViewTestState.reset();
    }

    /** Long-presses a day of the month view and taps the menu's todo button. */
    private Activity openNewTodoFromTheMonth() throws Exception {
        Fragment month = main.getFragmentManager().findFragmentByTag("monthviewfragment");
        ViewGroup list = (ViewGroup) month.getView().findViewById(R.id.list);
        View row = list.getChildAt(2);
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                row.getWidth() / 2f, row.getHeight() / 2f, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> main.getFragmentManager().findFragmentByTag("MonthAddDialogFragment") != null);
        Fragment menu = main.getFragmentManager().findFragmentByTag("MonthAddDialogFragment");
        assertNotNull(menu);
        menu.getView().findViewById(R.id.month_add_todo).performClick();
        AppTestSupport.idle();
        Activity write = ViewTestState.open(Robolectric.buildActivity(WriteTodoActivity.class,
                nextStarted(main, WriteTodoActivity.class)).setup());
        AppTestSupport.idle();
        return write;
    }

    private Activity openTodo(Todo todo) {
        EventWriteLauncher.startWriteActivity(main, todo.todoId, EventType.TODO, false, null, null);
        Activity write = ViewTestState.open(Robolectric.buildActivity(WriteTodoActivity.class,
                nextStarted(main, WriteTodoActivity.class)).setup());
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shownTexts(write).contains(todo.content));
        return write;
    }

    /** Taps the save button until the open panels are confirmed and the screen closes. */
    private static void save(Activity write) throws InterruptedException {
        for (int i = 0; i < 3 && !write.isFinishing(); i++) {
            click(write, R.id.write_add);
            waitFor(write::isFinishing);
        }
        assertTrue(ShadowToast.getTextOfLatestToast() + "", write.isFinishing());
    }

    private static Todo saved(String title) {
        for (Todo2 summary : new TodoManager().getTodoList()) {
            if (title.equals(summary.title)) {
                return new TodoManager().getTodo(summary.todoId);
            }
        }
        return null;
    }

    @Test
    public void todoWrittenFromTheMonthIsSavedWithItsDetails() throws Exception {
        Activity write = openNewTodoFromTheMonth();
        type(write, R.id.write_content, "Send the report");
        click(write, R.id.todo_write_important);
        // the due date: tomorrow's button of the date row
        click(write, R.id.write_completed_date_onoff_button);
        click(write, R.id.tommorrow_completed_btn);
        click(write, R.id.write_memo_view_layer);
        type(write, R.id.write_memo_edit, "Ask Kim first");
        // group: the second group of the task calendar
        click(write, R.id.write_todo_group_view_layer);
        ExpandableListView groups = (ExpandableListView) write.findViewById(R.id.write_group_list);
        groups.performItemClick(null, 2, 0);
        AppTestSupport.idle();
        // repeat every week
        click(write, R.id.write_repeat_view_layer);
        click(write, R.id.write_repeat_tab_every_week);
        click(write, R.id.write_add);
        save(write);

        Todo todo = saved("Send the report");
        assertNotNull(todo);
        assertEquals(Importance.IMPORTANT, todo.importantType);
        assertEquals(CalendarDate.now().addDays(1).toCompactDate(), todo.endDatetime);
        assertEquals(RepeatType.REPEAT, todo.repeatCompositionType);
        assertEquals(7001L, todo.todoGroupServerId);
        assertEquals("Ask Kim first", todo.description);

        // opened again as the todo list opens it and renamed: refused while the sync has not
        // stored the todo's etag, saved once it has
        Activity edit = openTodo(todo);
        click(edit, R.id.write_content);
        type(edit, R.id.write_content, "Send the final report");
        click(edit, R.id.write_add);
        assertEquals(edit.getString(R.string.external_account_syncing_wait), ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());

        Todo synced = new TodoManager().getTodo(todo.todoId);
        synced.eTag = "\"etag-1\"";
        new TodoDao().updateTodo(synced);
        edit = openTodo(todo);
        click(edit, R.id.write_content);
        type(edit, R.id.write_content, "Send the final report");
        save(edit);
        assertNotNull(saved("Send the final report"));
    }
}
