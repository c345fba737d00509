package com.nhn.android.calendar.data;

import static org.junit.Assert.assertEquals;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.model.MemberGrade;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.sync2.SyncScope;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A todo calendar saved with a server sync's scope is stored as one saved by the user is.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoCalendarSaveTest {

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();

    @Test
    public void todoCalendarSavedFromASyncIsStored() throws Exception {
        AppTestSupport.freshStore();
        AppTestSupport.startSignedIn();
        TodoItemManager todos = new TodoItemManager();
        TodoCalendar tasks = new TodoCalendar();
        tasks.name = "Tasks";
        tasks.path = "/calendars/kim/tasks/";
        tasks.type = CalendarKind.TODO;
        tasks.gradeCode = MemberGrade.MASTER;
        tasks.actionType = AlarmType.NONE;
        // The returned id is written back into the calendar, so the later saveTodo and getTodoById
        // calls address this same row.
        tasks.todoCalendarId = todos.insertTodoBase(tasks);

        tasks.color = 7;
        // Exactly one row must be reported for the single calendar saved, and the lookup by the
        // stored id must see colour 7 afterwards.
        assertEquals(1, todos.saveTodo(tasks, SyncScope.FULL));
        assertEquals(7, todos.getTodoById(tasks.todoCalendarId).color);
    }
}
