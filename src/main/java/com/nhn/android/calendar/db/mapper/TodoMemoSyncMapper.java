package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.TodoMemoChange;
import com.nhn.android.calendar.database.table.TodoMemoChangeTable.TodoMemoChangeColumn;
import com.nhn.android.calendar.event.SyncAction;

public class TodoMemoSyncMapper implements CursorMapper<TodoMemoChange> {

    public TodoMemoChange toTodoMemoSync(Cursor cursor) {
        TodoMemoChange todoMemoChange = new TodoMemoChange();

        todoMemoChange.setLocalTodoMemoId(cursor.getLong(TodoMemoChangeColumn.TODO_MEMO_ID.ordinal()));
        todoMemoChange.setLocalTodoId(cursor.getLong(TodoMemoChangeColumn.TODO_ID.ordinal()));
        todoMemoChange.setServerTodoMemoId(cursor.getLong(TodoMemoChangeColumn.TODO_MEMO_SERVER_ID.ordinal()));

        // The stored change status integer is decoded into a SyncAction through fromCode, and both
        // datetimes stay as strings.
        todoMemoChange.setAction(SyncAction.fromCode(cursor.getInt(TodoMemoChangeColumn.CHANGE_STATUS.ordinal())));
        todoMemoChange.setRegisterDatetime(cursor.getString(TodoMemoChangeColumn.REGISTER_DATETIME.ordinal()));
        todoMemoChange.setModifyDatetime(cursor.getString(TodoMemoChangeColumn.MODIFY_DATETIME.ordinal()));

        return todoMemoChange;
    }

    @Override
    public TodoMemoChange map(Cursor c) {
        return toTodoMemoSync(c);
    }
}
