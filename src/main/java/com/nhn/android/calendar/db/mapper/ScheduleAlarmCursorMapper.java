/*
 * Turns one event notification row into an EventAlarm. The event id is read as a long and the
 * schedule time as a raw string. The action type is parsed from its text form through
 * AlarmType.fromString, and DIRECT_YN is true only when it equals 1.
 */
package com.nhn.android.calendar.db.mapper;

import static com.nhn.android.calendar.database.table.EventNotiTable.EventNotiColumn.*;

import android.database.Cursor;

import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.event.AlarmType;

public class ScheduleAlarmCursorMapper implements CursorMapper<EventAlarm> {
    public EventAlarm read(Cursor cursor) {
        EventAlarm item = new EventAlarm();
        item.eventId = cursor.getLong(EVENT_ID.ordinal());
        item.scheduleTime = cursor.getString(SCHEDULE_TIME.ordinal());
        item.actionType = AlarmType.fromString(cursor.getString(ACTION_TYPE.ordinal()));
        item.direct = (cursor.getInt(DIRECT_YN.ordinal()) == 1);

        return item;
    }

    @Override
    public EventAlarm map(Cursor c) {
        return read(c);
    }
}
