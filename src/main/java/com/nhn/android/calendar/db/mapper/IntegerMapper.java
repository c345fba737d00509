package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

/**
 * Reads a single-value query result from column 0.
 */
public class IntegerMapper implements CursorMapper {
    @Override
    public Integer read(Cursor cursor) {
        return cursor.getInt(0);
    }
}
