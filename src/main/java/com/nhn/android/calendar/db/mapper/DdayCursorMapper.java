/*
 * Maps d-day columns to an EventRef. It reads either a d-day row on its own, at offset 0, or the
 * d-day slice of a wider joined row at a given offset. Each index is the DdayColumn ordinal plus
 * that offset.
 */
package com.nhn.android.calendar.db.mapper;

import static com.nhn.android.calendar.database.table.DdayTable.DdayColumn.*;

import android.database.Cursor;

import com.nhn.android.calendar.model.EventRef;

public class DdayCursorMapper implements CursorMapper<EventRef> {
    private EventRef readRow(Cursor cursor, int offset) {
        EventRef item = new EventRef();
        item.localRowId = cursor.getInt(DDAY_ID.ordinal() + offset);
        item.eventId = cursor.getInt(EVENT_ID.ordinal() + offset);
        // dirty is true only for a positive EVENT_ID. An id of 0 or a negative one leaves it
        // false.
        item.dirty = (item.eventId > 0);

        return item;
    }

    public EventRef read(Cursor cursor) {
        return readRow(cursor, 0);
    }

    public EventRef read(Cursor cursor, int offset) {
        return readRow(cursor, offset);
    }

    @Override
    public EventRef map(Cursor c) {
        return read(c);
    }
}
