package com.nhn.android.calendar.ac.changelog;

import android.text.TextUtils;

import com.nhn.android.calendar.dao.TodoCalendarChangeRepository;
import com.nhn.android.calendar.dao.TodoRepository;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.model.TodoCalendarChange;

public class CalendarEventSyncHandler implements ChangeLogger {
    TodoCalendarChangeRepository todoCalendarChangeStore = new TodoCalendarChangeRepository();
    TodoRepository todoChangeStore = new TodoRepository();
    @Override
    public boolean addChange(Object item) {
        return false;
    }

    private synchronized boolean saveCalendar(TodoCalendar todoCalendar, SyncAction action) {
        TodoCalendarChange item = todoCalendarChangeStore.findByTodoCalendarId(todoCalendar.todoCalendarId);
        if (item == null) {
            // none
            item = new TodoCalendarChange();
            item.todoCalendarId = todoCalendar.todoCalendarId;
            item.todoCalendarPath = todoCalendar.path;
            item.changeStatus = action;
            item.registerDatetime = (new CalendarDate().getTime());
            item.modifyDatetime = (item.registerDatetime);
            todoCalendarChangeStore.insert(item);
        } else {
            item.changeStatus = action;
            item.modifyDatetime = (new CalendarDate().getTime());
            todoCalendarChangeStore.update(item);
        }
        return true;
    }
    @Override
    public boolean updateChange(Object before, Object item) {
        TodoCalendar event = (TodoCalendar) item;
        // A calendar with a null or empty path has no server copy yet, so no modify record is kept
        // and false is returned.
        if (TextUtils.isEmpty(event.path)) {
            return false;
        }
        return saveCalendar(event, SyncAction.MOIDFY);
    }
    @Override
    public boolean removeChange(Object item) {
        return false;
    }
    @Override
    public boolean deleteChange(long changeId, boolean deleteThis) {
        todoCalendarChangeStore.deleteByTodoCalendarId(changeId);
        if (deleteThis) {
            todoChangeStore.deleteByTodoId(changeId);
        }
        return true;
    }

    @Override
    synchronized public boolean deleteChangeIfUnchanged(long changeId, boolean deleteThis, CalendarDate modifyDatetime) {
        TodoCalendarChange change = todoCalendarChangeStore.findByTodoCalendarId(changeId);
        if (change != null) {
            // Stamps are compared as long values from getTime(); a row saved again after the
            // caller's snapshot has a newer stamp and survives.
            if (change.modifyDatetime == modifyDatetime.getTime()) {
                deleteChange(changeId, deleteThis);
            }
        }
        return true;
    }
}
