package com.nhn.android.calendar.ac.changelog;

import android.text.TextUtils;

import com.nhn.android.calendar.dao.TodoDao;
import com.nhn.android.calendar.dao.TodoRepository;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoExceptionChange;

public class TodoSyncHandler implements ChangeLogger {
    TodoRepository todoChangeStore = new TodoRepository();
    TodoDao todoStore = new TodoDao();
    /**
     * before is only read when a new row is created, so the original calendar id is kept from the
     * first change and never overwritten later.
     */
    synchronized private boolean saveTodo(Todo before, Todo todo, SyncAction action) {
        TodoExceptionChange item = todoChangeStore.findByTodoId(todo.todoId);
        if (item == null) {
            // none
            item = new TodoExceptionChange();
            item.todoId = todo.todoId;
            if (before != null) {
                item.todoBeforeCalendarId = before.todoCalendarId;
            }
            item.todoCalendarId = todo.todoCalendarId;
            item.todoGroupId = todo.todoGroupServerId;
            item.todoServerId = todo.todoPath;
            item.changeStatus = action;
            item.registerDatetime = (new CalendarDate().toString());
            item.modifyDatetime = (item.registerDatetime);
            todoChangeStore.insert(item);
        } else {
            // A row with no server id has never reached the server, so any later action stays
            // CREATE.
            item.changeStatus = (TextUtils.isEmpty(item.todoServerId) ? SyncAction.CREATE : action);
            item.modifyDatetime = (new CalendarDate().toString());
            todoChangeStore.update(item);
        }
        return true;
    }
    public boolean deleteTodo(long changeId) {
        todoChangeStore.deleteByTodoId(changeId);
        return true;
    }

    @Override
    public boolean deleteChange(long changeId, boolean deleteThis) {
        todoChangeStore.deleteByTodoId(changeId);
        return false;
    }

    @Override
    public boolean deleteChangeIfUnchanged(long changeId, boolean deleteThis, CalendarDate modifyDatetime) {
        TodoExceptionChange change = todoChangeStore.findByTodoId(changeId);
        if (change != null) {
            // The row is deleted only when it has not been modified since the given time.
            if (modifyDatetime.toString().equals(change.modifyDatetime)) {
                deleteTodo(changeId);
            }
        }
        return true;
    }

    @Override
    public boolean addChange(Object item) {
        return saveTodo(null, (Todo) item, SyncAction.CREATE);
    }
    @Override
    public boolean updateChange(Object origin, Object modified) {
        return saveTodo((Todo)origin,(Todo) modified,SyncAction.MOIDFY);
    }
    @Override
    public boolean removeChange(Object origin) {
        Todo item = (Todo)origin;
        // 삭제하기 전에 todoserver id가 없다면 바로 삭제한다.
        if (item.todoPath.length()== 0) {
            return deleteChange(item.todoId, true);
        } else {
            return saveTodo(null, item, SyncAction.REMOVE);
        }
    }
}
