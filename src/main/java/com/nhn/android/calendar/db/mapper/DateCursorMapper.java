/*
 * Reads a single CalendarDate from column 0. It fits any query whose first column holds a date
 * string, whatever the other columns are.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.date.CalendarDate;

public class DateCursorMapper implements CursorMapper<CalendarDate> {
    public CalendarDate read(Cursor cursor) {
        return new CalendarDate(cursor.getString(0));
    }

    @Override
    public CalendarDate map(Cursor c) {
        return read(c);
    }
}
