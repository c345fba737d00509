/*
 * Contract for turning the cursor's current row into one object of type T.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

public interface CursorMapper<T> {
    T map(Cursor c);
}
