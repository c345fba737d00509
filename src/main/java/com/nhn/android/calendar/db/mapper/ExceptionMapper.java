/*
 * Reads a recurrence-exception row into a RecurrenceException: the parent event id, the exception
 * date as a string, and the event id. Both map overloads go through mapRowAt, the one-argument
 * form with offset 0. A nonzero offset lets the same columns be read where they sit later in a
 * joined row.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.RecurrenceException;
import com.nhn.android.calendar.database.table.RepeatExceptionTable.RepeatExceptionColumn;

public class ExceptionMapper implements CursorMapper<RecurrenceException> {

    @Override
    public RecurrenceException map(Cursor cursor) {
        return mapRowAt(cursor, 0);
    }

    public RecurrenceException map(Cursor cursor, int offset) {
        return mapRowAt(cursor, offset);
    }

    private RecurrenceException mapRowAt(Cursor cursor, int offset) {
        RecurrenceException exception = new RecurrenceException();

        RepeatExceptionColumn column = RepeatExceptionColumn.PARENT_EVENT_ID;
        exception.parentEventId = cursor.getLong(column.ordinal() + offset);

        column = RepeatExceptionColumn.EXCEPTION_DATE;
        exception.exceptionDate = cursor.getString(column.ordinal() + offset);

        column = RepeatExceptionColumn.EVENT_ID;
        exception.eventId = cursor.getLong(column.ordinal() + offset);

        return exception;
    }

}
