/*
 * Packs an event's id, its calendar id and the last sync time text into ContentValues for the
 * event table.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.model.ContentValuesSource;

import static com.nhn.android.calendar.database.table.EventTable.EventColumn.CALENDAR_ID;
import static com.nhn.android.calendar.database.table.EventTable.EventColumn.EVENT_ID;
import static com.nhn.android.calendar.database.table.EventTable.EventColumn.LAST_SYNC_DATETIME;

@SuppressWarnings("unused")
class EventSyncValues implements ContentValuesSource {
    EventSyncValues(EventDao owner, long eventId, Long calendarId, String lastSyncDatetime) {
        this.owner = owner;
        this.eventId = eventId;
        this.calendarId = calendarId;
        this.lastSyncDatetime = lastSyncDatetime;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(EVENT_ID.getName(), eventId);

        // calendarId is unboxed here, so it must not be null; a zero id leaves CALENDAR_ID out of
        // the values entirely.
        if (0 != calendarId) {
            values.put(CALENDAR_ID.getName(), calendarId);
        }

        // The sync time is stored as given, null included.
        values.put(LAST_SYNC_DATETIME.getName(), lastSyncDatetime);

        return values;
    }

    final EventDao owner;
    final long eventId;
    final Long calendarId;
    final String lastSyncDatetime;
}
