package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.TodoGroupChangeRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;

public class TodoGroupChangeCursorMapper implements CursorMapper {
    /**
     * The indexes are fixed positions, not column-name lookups, so reordering the query's columns
     * silently shifts fields.
     */
    final int columnIndex0 = 0;
    final int columnIndex1 = 1;
    final int columnIndex2 = 2;
    final int columnIndex3 = 3;
    final int columnIndex4 = 4;

    @Override
    public Object map(Cursor cursor) {
        return toTodoGroupChange(cursor);
    }

    /**
     * Reads the cursor's current row without moving it, and each call yields a new record.
     */
    public TodoGroupChangeRecord toTodoGroupChange(Cursor cursor) {
        TodoGroupChangeRecord change = new TodoGroupChangeRecord();
        change.localTodoGroupId = cursor.getString(columnIndex0);
        change.serverTodoGroupId = cursor.getString(columnIndex1);
        change.status = cursor.getString(columnIndex2);
        change.registerDatetime = cursor.getString(columnIndex3);
        change.modifyDatetime = cursor.getString(columnIndex4);
        return change;
    }
}
