package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.TodoRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;

public class TodoRecordCursorMapper implements CursorMapper {
    @Override
    public Object map(Cursor cursor) {
        return toTodo(cursor);
    }

    /**
     * Reads only the current row. The query must return exactly this column order, since nothing
     * is looked up by name, and a select that drops a column shifts every later field.
     */
    public TodoRecord toTodo(Cursor cursor) {
        TodoRecord todo = new TodoRecord();
        // Every column is read as a string, so numeric or flag columns come back as their text
        // form and a SQL NULL stays null.
        todo.localTodoId = cursor.getString(0);
        todo.localTodoGroupId = cursor.getString(1);
        todo.serverTodoId = cursor.getString(2);
        todo.serverTodoGroupId = cursor.getString(3);
        todo.todoContent = cursor.getString(4);
        todo.periodLimitYN = cursor.getString(5);
        todo.endDate = cursor.getString(6);
        todo.importantType = cursor.getString(7);
        todo.completeYN = cursor.getString(8);
        todo.registerDatetime = cursor.getString(9);
        todo.modifyDatetime = cursor.getString(10);
        todo.todoMemo = cursor.getString(11);
        todo.alarmUseYN = cursor.getString(12);
        todo.alarmMediaType = cursor.getString(13);
        todo.alarmDatetime = cursor.getString(14);
        // lastSyncDatetime sits between the alarm and scrap columns, so it is index 15, not next
        // to the other two times at indexes 9 and 10.
        todo.lastSyncDatetime = cursor.getString(15);
        todo.scrapLink = cursor.getString(16);
        todo.scrapTitle = cursor.getString(17);
        return todo;
    }
}
