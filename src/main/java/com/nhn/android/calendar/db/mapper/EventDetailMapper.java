/*
 * Splits one joined cursor row into an EventBundle made of a recurrence exception, a schedule and
 * a master record. The row must hold the repeat exception columns first, then the event columns,
 * then the event detail columns, each block in its enum's order. Each reader is handed the start
 * position of its block.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.RecurrenceException;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.database.table.EventDetailTable.EventDetailColumn;
import com.nhn.android.calendar.database.table.EventTable.EventColumn;
import com.nhn.android.calendar.database.table.RepeatExceptionTable.RepeatExceptionColumn;

public class EventDetailMapper implements CursorMapper<EventBundle> {
    @Override
    public EventBundle map(Cursor c) {
        EventBundle eventBundle = new EventBundle();

        // the joined tables' columns follow one another in the row
        int offset = 0;

        // This reader is given no offset, which is why the exception block comes first in the row.
        RecurrenceException exception = new ExceptionMapper().map(c);
        offset += RepeatExceptionColumn.values().length;

        ScheduleEntity schedule = new ScheduleCursorMapper().read(c, offset);
        offset += EventColumn.values().length;

        EventMaster master = new MasterInfoCursorMapper().read(c, offset);
        offset += EventDetailColumn.values().length;

        eventBundle.setExtra(exception);
        eventBundle.setSchedule(schedule);
        eventBundle.setMaster(master);

        return eventBundle;
    }
}
