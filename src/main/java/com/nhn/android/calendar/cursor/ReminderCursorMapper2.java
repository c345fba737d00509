package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.TodoGroupChangeRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;

public class ReminderCursorMapper2 implements CursorMapper {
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
        return toReminder(cursor);
    }

    public TodoGroupChangeRecord toReminder(Cursor cursor) {
        TodoGroupChangeRecord reminder = new TodoGroupChangeRecord();
        reminder.localTodoGroupId = cursor.getString(columnIndex0);
        reminder.serverTodoGroupId = cursor.getString(columnIndex1);
        reminder.status = cursor.getString(columnIndex2);
        reminder.registerDatetime = cursor.getString(columnIndex3);
        reminder.modifyDatetime = cursor.getString(columnIndex4);
        return reminder;
    }
}
