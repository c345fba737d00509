/*
 * Turns the current row of a calendar-change cursor into a CalendarSync. Each column is read at
 * its CalendarChangeColumn ordinal, so the cursor's column order must match that enum's order,
 * starting at index zero.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.CalendarSync;
import com.nhn.android.calendar.database.table.CalendarChangeTable.CalendarChangeColumn;
import com.nhn.android.calendar.event.SyncAction;

public class CalendarSyncMapper implements CursorMapper<CalendarSync> {

    public CalendarSync toCalendarSync(Cursor cursor) {
        CalendarSync calendarSync = new CalendarSync();
        calendarSync.setLocalCalendarId(cursor.getLong(CalendarChangeColumn.LOCAL_CALENDAR_ID.ordinal()));
        calendarSync.setServerCalendarId(cursor.getString(CalendarChangeColumn.SERVER_CALENDAR_ID.ordinal()));
        calendarSync.setAction(SyncAction.fromCodeChecked(cursor.getInt(CalendarChangeColumn.CHANGE_STATUS.ordinal())));
        calendarSync.setRegisterDatetime(cursor.getLong(CalendarChangeColumn.REGISTER_DATETIME.ordinal()));
        calendarSync.setModifyDatetime(cursor.getLong(CalendarChangeColumn.MODIFY_DATETIME.ordinal()));

        return calendarSync;
    }

    @Override
    public CalendarSync map(Cursor c) {
        return toCalendarSync(c);
    }
}
