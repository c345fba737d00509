package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.TodoAlarm;
import com.nhn.android.calendar.database.table.TodoNotiTable.TodoNotiColumn;
import com.nhn.android.calendar.event.AlarmType;

public class TodoScheduleMapper implements CursorMapper<TodoAlarm> {

    public TodoAlarm toTodoSchedule(Cursor cursor) {
        return mapTodoSchedule(cursor, 0);
    }

    public TodoAlarm toTodoScheduleAt(Cursor cursor, int startIndex) {
        return mapTodoSchedule(cursor, startIndex);
    }

    public TodoAlarm mapTodoSchedule(Cursor cursor, int startIndex) {
        TodoAlarm todoAlarm = new TodoAlarm();
        todoAlarm.setLocalTodoId(cursor.getLong(TodoNotiColumn.TODO_ID.ordinal() + startIndex));
        todoAlarm.setScheduleTime(cursor.getString(TodoNotiColumn.SCHEDULE_TIME.ordinal() + startIndex));
        // The action type is stored as a string and decoded with AlarmType.fromValue, while the
        // schedule time is kept as a plain string.
        todoAlarm.setActionType(AlarmType.fromValue(cursor.getString(TodoNotiColumn.ACTION_TYPE.ordinal() + startIndex)));

        return todoAlarm;
    }

    @Override
    public TodoAlarm map(Cursor c) {
        return toTodoSchedule(c);
    }
}
