package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.TodoGroupChange;
import com.nhn.android.calendar.database.table.TodoGroupChangeTable.TodoGroupChangeColumn;
import com.nhn.android.calendar.event.SyncAction;

public class TodoGroupSyncMapper implements CursorMapper<TodoGroupChange> {

    public TodoGroupChange toTodoGroupSync(Cursor cursor) {
        TodoGroupChange todoGroupSync = new TodoGroupChange();
        todoGroupSync.setLocalTodoGroupId(cursor.getLong(TodoGroupChangeColumn.TODO_GROUP_ID.ordinal()));
        todoGroupSync.setLocalCalendarId(cursor.getLong(TodoGroupChangeColumn.TODO_CALENDAR_ID.ordinal()));
        todoGroupSync.setServerTodoGroupId(cursor.getLong(TodoGroupChangeColumn.GROUP_SERVER_ID.ordinal()));
        // The integer status is decoded with SyncAction.fromCode, unlike the calendar change
        // mapper, which uses fromCodeChecked.
        todoGroupSync.setAction(SyncAction.fromCode(cursor.getInt(TodoGroupChangeColumn.CHANGE_STATUS.ordinal())));
        todoGroupSync.setRegisterDatetime(cursor.getString(TodoGroupChangeColumn.REGISTER_DATETIME.ordinal()));
        todoGroupSync.setModifyDatetime(cursor.getString(TodoGroupChangeColumn.MODIFY_DATETIME.ordinal()));

        return todoGroupSync;
    }

    @Override
    public TodoGroupChange map(Cursor c) {
        return toTodoGroupSync(c);
    }
}
