/*
 * Returns the first column of the current cursor row as an Integer, for queries that yield one
 * value per row.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

public class IntegerMapper implements CursorMapper<Integer> {
    @Override
    public Integer map(Cursor cursor) {
        return cursor.getInt(0);
    }
}
