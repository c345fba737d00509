package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.TodoCalendarChange;
import com.nhn.android.calendar.database.table.TodoCalendarChangeTable.TodoCalendarChangeColumn;
import com.nhn.android.calendar.event.SyncAction;

public class TodoCalendarSyncMapper implements CursorMapper<TodoCalendarChange> {

    @Override
    public TodoCalendarChange map(Cursor cursor) {
        TodoCalendarChange change = new TodoCalendarChange();

        TodoCalendarChangeColumn column = TodoCalendarChangeColumn.TODO_CALENDAR_ID;
        change.todoCalendarId = cursor.getLong(column.ordinal());

        column = TodoCalendarChangeColumn.TODO_CALENDAR_PATH;
        change.todoCalendarPath = cursor.getString(column.ordinal());

        column = TodoCalendarChangeColumn.CHANGE_STATUS;
        change.changeStatus = SyncAction.fromCode(cursor.getInt(column.ordinal()));

        // Register and modify times are read here as long values.
        column = TodoCalendarChangeColumn.REGISTER_DATETIME;
        change.registerDatetime = cursor.getLong(column.ordinal());

        column = TodoCalendarChangeColumn.MODIFY_DATETIME;
        change.modifyDatetime = cursor.getLong(column.ordinal());

        return change;
    }

}
