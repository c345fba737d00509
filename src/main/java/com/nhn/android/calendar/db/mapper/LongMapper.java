/*
 * Returns the first column of the current row as a Long, for single-value query results.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

public class LongMapper implements CursorMapper<Long> {
    @Override
    public Long map(Cursor cursor) {
        return cursor.getLong(0);
    }
}
