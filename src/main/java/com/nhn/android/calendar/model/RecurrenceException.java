/*
 * Records an exception date of a repeating event, linking the parent event id, the date string and
 * the id of a separate event, and maps them to RepeatExceptionTable columns. toExceptionDate
 * parses the stored string into a CalendarDate, and copy and clone make shallow copies.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.RepeatExceptionTable.RepeatExceptionColumn;
import com.nhn.android.calendar.date.CalendarDate;

public class RecurrenceException implements ContentValuesSource, Cloneable {

    /**
     * 반복일정 아이디
     */
    public long parentEventId;

    /**
     * 특정일정 아이디
     */
    public long eventId = -1;

    /**
     * 예외일 정보
     */
    public String exceptionDate;

    public RecurrenceException() {
    }

    public RecurrenceException(long parentEventId, long eventId, String exceptionDate) {
        this.parentEventId = parentEventId;
        this.eventId = eventId;
        this.exceptionDate = exceptionDate;
    }

    /**
     * Fills only one id: true stores it as eventId and leaves parentEventId at 0, false stores it
     * as parentEventId and leaves eventId at -1; (42, d, false) gives parentEventId 42 and eventId
     * -1.
     */
    public RecurrenceException(long eventId, String exceptionDate, boolean isExceptionEvent) {
        if(isExceptionEvent) {
            this.eventId = eventId;
        } else {
            this.parentEventId = eventId;
        }

        this.exceptionDate = exceptionDate;
    }

    @Override
    public ContentValues toContentValues() {

        final ContentValues values = new ContentValues();
        values.put(RepeatExceptionColumn.PARENT_EVENT_ID.getName(), this.parentEventId);
        values.put(RepeatExceptionColumn.EXCEPTION_DATE.getName(), this.exceptionDate);
        values.put(RepeatExceptionColumn.EVENT_ID.getName(), this.eventId);

        return values;
    }

    public CalendarDate toExceptionDate() {
        return new CalendarDate(exceptionDate);
    }

    public long getParentEventId() {
        return parentEventId;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public RecurrenceException copy() {
        try {
            return (RecurrenceException) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }


    @Override
    public String toString() {
        // A parent of 42 with no separate event prints "42/" then the date string then "/-1".
        return parentEventId + "/" + exceptionDate + "/" + eventId;
    }
}
