/*
 * Writes a start and end CalendarDate into the event table's start and end date-time columns as
 * their toString text.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.ContentValuesSource;

import static com.nhn.android.calendar.database.table.EventTable.EventColumn.END_DATETIME;
import static com.nhn.android.calendar.database.table.EventTable.EventColumn.START_DATETIME;

@SuppressWarnings("unused")
class DateRangeValues implements ContentValuesSource {
    DateRangeValues(EventDao owner, CalendarDate start, CalendarDate end) {
        this.owner = owner;
        this.start = start;
        this.end = end;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        // Both dates must be set, since each is turned into text without a null check; the stored
        // format is whatever CalendarDate.toString produces.
        values.put(START_DATETIME.getName(), start.toString());
        values.put(END_DATETIME.getName(), end.toString());

        return values;
    }

    final EventDao owner;
    final CalendarDate start;
    final CalendarDate end;
}
