package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.TodoMemo;
import com.nhn.android.calendar.database.table.TodoMemoTable.TodoMemoColumn;

public class TodoMemoMapper implements CursorMapper<TodoMemo> {

    /**
     * The three ids are read as longs, and the content, user ids, names and datetimes are read as
     * strings. The datetimes are kept as text and are not parsed here.
     */
    public TodoMemo toTodoMemo(Cursor cursor) {
        TodoMemo todoMemo = new TodoMemo();

        todoMemo.setTodoMemoId(cursor.getLong(TodoMemoColumn.TODO_MEMO_ID.ordinal()));
        todoMemo.setLocalTodoId(cursor.getLong(TodoMemoColumn.TODO_ID.ordinal()));
        todoMemo.setServerId(cursor.getLong(TodoMemoColumn.MEMO_SERVER_ID.ordinal()));
        todoMemo.setContent(cursor.getString(TodoMemoColumn.CONTENT.ordinal()));
        todoMemo.setRegisterUserId(cursor.getString(TodoMemoColumn.REGISTER_USER_ID.ordinal()));
        todoMemo.setRegisterName(cursor.getString(TodoMemoColumn.REGISTER_NAME.ordinal()));
        todoMemo.setRegisterDatetime(cursor.getString(TodoMemoColumn.REGISTER_DATETIME.ordinal()));
        todoMemo.setModifyUserId(cursor.getString(TodoMemoColumn.MODIFY_USER_ID.ordinal()));
        todoMemo.setModifyName(cursor.getString(TodoMemoColumn.MODIFY_NAME.ordinal()));
        todoMemo.setModifyDatetime(cursor.getString(TodoMemoColumn.MODIFY_DATETIME.ordinal()));


        return todoMemo;
    }

    @Override
    public TodoMemo map(Cursor c) {
        return toTodoMemo(c);
    }
}
