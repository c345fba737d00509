package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.TodoExceptionChange;
import com.nhn.android.calendar.database.table.TodoChangeTable.TodoChangeColumn;
import com.nhn.android.calendar.event.SyncAction;

public class TodoMapper implements CursorMapper {

    @Override
    public TodoExceptionChange map(Cursor cursor) {
        TodoExceptionChange change = new TodoExceptionChange();

        TodoChangeColumn column = TodoChangeColumn.TODO_ID;
        change.todoId = cursor.getLong(column.ordinal());

        column = TodoChangeColumn.TODO_BEFORE_CALENDAR_ID;
        change.todoBeforeCalendarId = cursor.getLong(column.ordinal());

        column = TodoChangeColumn.TODO_CALENDAR_ID;
        change.todoCalendarId = cursor.getLong(column.ordinal());

        column = TodoChangeColumn.TODO_GROUP_ID;
        change.todoGroupId = cursor.getLong(column.ordinal());

        column = TodoChangeColumn.TODO_SERVER_ID;
        change.todoServerId = cursor.getString(column.ordinal());

        column = TodoChangeColumn.EXCEPTION_DATETIME;
        change.exceptionDatetime = cursor.getString(column.ordinal());

        column = TodoChangeColumn.CHANGE_STATUS;
        change.changeStatus = SyncAction.fromCode(cursor.getInt(column.ordinal()));

        column = TodoChangeColumn.REGISTER_DATETIME;
        change.registerDatetime = cursor.getString(column.ordinal());

        column = TodoChangeColumn.MODIFY_DATETIME;
        change.modifyDatetime = cursor.getString(column.ordinal());

        return change;
    }

}
