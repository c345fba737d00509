/*
 * Assembles an EventBundle from one joined row by running four mappers over consecutive column
 * ranges. Schedule fields start at index 0, followed by the event detail, repetition and d-day
 * fields. Each slice starts where the previous table's column count ends. The offsets are sums of
 * each column enum's length, so adding or removing a constant in any of these enums shifts every
 * later slice.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.EventRef;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.database.table.EventDetailTable.EventDetailColumn;
import com.nhn.android.calendar.database.table.EventTable.EventColumn;
import com.nhn.android.calendar.database.table.RepetitionTable.RepetitionColumn;

public class EventCursorMapper implements CursorMapper<EventBundle> {
    public EventBundle read(Cursor cursor) {
        EventBundle item = new EventBundle();

        ScheduleEntity schedule = new ScheduleCursorMapper().read(cursor);

        // A timed, not all-day, schedule whose end date is the end of a day is moved one second
        // later. All-day schedules keep the end date exactly as ScheduleCursorMapper produced it.
        if (schedule.endDate.isEndOfDay() && !schedule.scheduleType.isAllDay()) {
            schedule.endDate.addSeconds(1);
        }

        // The joined row holds event, detail, repetition and d-day columns in this order
        int offset = EventColumn.values().length;

        // Offset here equals the number of EventColumn constants, so the detail slice starts right
        // after the schedule columns.
        EventMaster master = new MasterInfoCursorMapper().read(cursor, offset);

        offset += EventDetailColumn.values().length;

        RepeatRule repeat = new RepeatMapper().map(cursor, offset);

        offset += RepetitionColumn.values().length;

        EventRef dDay = new DdayCursorMapper().read(cursor, offset);

        item.setSchedule(schedule);
        item.setMaster(master);
        item.setRepeat(repeat);
        item.setEventRef(dDay);

        return item;
    }

    @Override
    public EventBundle map(Cursor c) {
        return read(c);
    }
}
