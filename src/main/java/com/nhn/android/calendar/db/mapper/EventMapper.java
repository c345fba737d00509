/*
 * Builds a ScheduleEntity from a joined cursor row laid out in fixed column blocks: the event
 * columns first, then the repetition and repeat-exception columns, then an optional modified flag.
 * Before the repeat rule is attached, the dates are reset to the default time zone and an all-day
 * end date is pulled back one day.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.database.table.EventTable.EventColumn;
import com.nhn.android.calendar.database.table.RepeatExceptionTable.RepeatExceptionColumn;
import com.nhn.android.calendar.database.table.RepetitionTable.RepetitionColumn;

public class EventMapper implements CursorMapper<ScheduleEntity> {

    public ScheduleEntity toEvent(Cursor cursor) {
        ScheduleEntity event = new ScheduleCursorMapper().read(cursor);
        // 날짜계산을 위해서 셋팅된 TimeZone 정보를 default 로 변경처리
        event.getStartDate().setTimeZone(null);
        event.getEndDate().setTimeZone(null);

        //all-day event 처리의 경우. (dtstart != dtend)일경우 dtend날짜를 하루 앞당김.
        if(event.getEndDate().isAllDay()) {
            if(event.getStartDate().equals(event.getEndDate()) == false) {
                // Example: an all-day event stored with start on the 3rd and end on the 5th ends
                // up ending on the 4th. When start and end are equal, the date is left as is.
                event.getEndDate().addDays(-1);
            }
        }

        // Running column index: after each block is read, its width is added so the next block's
        // reads start right after it.
        int startOffset = 0;

        /** event **/
        startOffset += EventColumn.values().length;

        /** repeatRule **/
        RepeatRule repeatRule = new RepeatMapper().map(cursor, startOffset);
        event.setRepeatRule(repeatRule);
        startOffset += RepetitionColumn.values().length + RepeatExceptionColumn.values().length;

        // The modified flag is optional and is read only when the cursor has more columns than the
        // event, repetition and exception blocks together. Any value above zero counts as
        // modified.
        if (cursor.getColumnCount() > startOffset) {
            event.setModified(cursor.getInt(startOffset) > 0);
        }

        return event;
    }

    @Override
    public ScheduleEntity map(Cursor c) {
        return toEvent(c);
    }
}
