package com.nhn.android.calendar.schedule;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.EventType;

/**
 * Read-only view of one schedule item as placed on a calendar; copyView returns an independent
 * copy the caller may modify.
 */
public interface ScheduleItemView extends Cloneable {

    long getKey();

    void setStart(CalendarDate start);

    void setEnd(CalendarDate end);

    CalendarDate getStart();

    CalendarDate getEnd();

    String getContent();

    EventType getType();

    boolean isExcluded();

    String getMemo();

    boolean isAllDay();

    /**
     * Returns a copy so a view can be moved or resized without touching the original item.
     */
    ScheduleItemView copyView();

    boolean isEditable();

    int getColor();

    CalendarType getSource();

    CalendarDate getOriginStart();

    CalendarDate getOriginEnd();

    CalendarDate getRecurrenceEnd();

    boolean isFirstOccurrence();

    int getYear();

    int getMonth();

    int getDay();
}
