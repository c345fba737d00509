package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.TodoRepeat;
import com.nhn.android.calendar.database.table.TodoRepetitionTable.TodoRepetitionColumn;
import com.nhn.android.calendar.event.RepeatFrequency;

public class TodoRepeatMapper implements CursorMapper<TodoRepeat> {

    public TodoRepeat toTodoRepeat(Cursor cursor) {
        return mapTodoRepeat(cursor, 0);
    }

    public TodoRepeat toTodoRepeatAt(Cursor cursor, int startIndex) {
        return mapTodoRepeat(cursor, startIndex);
    }

    /**
     * Shared reader: with startIndex 0 it reads a repetition-only row; with a larger value it
     * reads the repetition block of a wider joined row.
     */
    private TodoRepeat mapTodoRepeat(Cursor cursor, int startIndex) {
        TodoRepeat todoRepeat = new TodoRepeat();
        todoRepeat.setTodoId(cursor.getLong(TodoRepetitionColumn.TODO_ID.ordinal() + startIndex));
        // The stored repeat type integer is decoded through RepeatFrequency.fromCode.
        todoRepeat.setRepeatType(RepeatFrequency.fromCode(cursor.getInt(TodoRepetitionColumn.REPEAT_TYPE.ordinal() + startIndex)));
        todoRepeat.setRepeatCycle(cursor.getInt(TodoRepetitionColumn.REPEAT_CYCLE.ordinal() + startIndex));
        // Only a stored value of exactly 1 marks the repetition as unlimited. Any other value,
        // such as 0 or 2, gives false.
        todoRepeat.setUnlimited(cursor.getLong(TodoRepetitionColumn.UNLIMIT_REPEAT_YN.ordinal() + startIndex) == 1);
        todoRepeat.setRepeatMonth(cursor.getInt(TodoRepetitionColumn.REPEAT_MONTH.ordinal() + startIndex));
        todoRepeat.setRepeatWeek(cursor.getInt(TodoRepetitionColumn.REPEAT_WEEK.ordinal() + startIndex));
        todoRepeat.setRepeatDay(cursor.getInt(TodoRepetitionColumn.REPEAT_DAY.ordinal() + startIndex));

        return todoRepeat;
    }

    @Override
    public TodoRepeat map(Cursor c) {
        return toTodoRepeat(c);
    }
}
