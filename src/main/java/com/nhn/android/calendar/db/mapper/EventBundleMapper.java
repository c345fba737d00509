/*
 * Builds one EventBundle from a single joined cursor row by handing the same cursor to three
 * mappers in turn, each reading its own block of columns. A running offset, advanced by each
 * table's column count, keeps every mapper aligned, so the query must list the tables' columns in
 * exactly this order and number.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.database.table.EventDetailTable.EventDetailColumn;
import com.nhn.android.calendar.database.table.EventTable.EventColumn;
import com.nhn.android.calendar.database.table.RepetitionTable.RepetitionColumn;

/**
 * Reads a joined row laid out as event, event-detail and repetition columns, in that order.
 */
public class EventBundleMapper implements CursorMapper<EventBundle> {
    @Override
    public EventBundle map(Cursor c) {
        EventBundle eventBundle = new EventBundle();

        // the joined tables' columns follow one another in the row
        int offset = 0;

        // The event block starts at column 0, so no offset is passed.
        ScheduleEntity schedule = new ScheduleCursorMapper().read(c);
        offset += EventColumn.values().length;

        // Adding or removing an EventColumn constant shifts this block and the repetition block
        // after it.
        EventMaster master = new MasterInfoCursorMapper().read(c, offset);
        offset += EventDetailColumn.values().length;

        // For example, with 10 event and 5 detail columns, the repetition block would start at 15.
        RepeatRule repeat = new RepeatMapper().map(c, offset);
        offset += RepetitionColumn.values().length;

        eventBundle.setSchedule(schedule);
        eventBundle.setMaster(master);
        eventBundle.setRepeat(repeat);

        return eventBundle;
    }
}
