/*
 * Hands out d-day cursors, creating a fresh DdayDao for every call.
 */
package com.nhn.android.calendar.dao;

import android.database.Cursor;

public class DdayCursorHelper {

    public Cursor cursorByEventId(long id) {
        return new DdayDao().cursorByEventId(id);
    }

    public Cursor cursorAll() {
        return new DdayDao().cursorAll();
    }
}
