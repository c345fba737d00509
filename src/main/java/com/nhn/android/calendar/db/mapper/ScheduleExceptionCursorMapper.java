/*
 * Maps one event change row into a ScheduleException. It holds the previous and local calendar
 * ids, the server calendar id, the local schedule id, the exception datetime as a raw string, the
 * change status, and the register and modify times. Each column is read by its EventChangeColumn
 * ordinal from index 0.
 */
package com.nhn.android.calendar.db.mapper;

import static com.nhn.android.calendar.database.table.EventChangeTable.EventChangeColumn.*;

import android.database.Cursor;

import com.nhn.android.calendar.model.ScheduleException;
import com.nhn.android.calendar.event.SyncAction;

public class ScheduleExceptionCursorMapper implements CursorMapper<ScheduleException> {
    public ScheduleException read(Cursor cursor) {
        ScheduleException item = new ScheduleException();
        item.beforeCalendarId = cursor.getLong(BEFORE_CALENDAR_ID.ordinal());
        item.localCalendarId = cursor.getLong(LOCAL_CALENDAR_ID.ordinal());
        item.localScheduleId = cursor.getLong(LOCAL_SCHEDULE_ID.ordinal());
        item.serverCalendarId = cursor.getString(SERVER_CALENDAR_ID.ordinal());
        item.exceptionDatetime = cursor.getString(EXCEPTION_DATETIME.ordinal());
        // The status goes through SyncAction.fromCodeChecked, as in the color group change mapper.
        // The two timestamps that follow are plain longs with no zone handling.
        item.changeStatus = SyncAction.fromCodeChecked(cursor.getInt(CHANGE_STATUS.ordinal()));
        item.registerDatetime = cursor.getLong(REGISTER_DATETIME.ordinal());
        item.modifyDatetime = cursor.getLong(MODIFY_DATETIME.ordinal());

        return item;
    }

    @Override
    public ScheduleException map(Cursor c) {
        return read(c);
    }
}
