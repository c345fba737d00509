/*
 * Returns column 0 of the current row as a string, ignoring any other columns.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

public class FirstColumnStringMapper implements CursorMapper<String> {

    @Override
    public String map(Cursor cursor) {
        return cursor.getString(0);
    }

}
