/*
 * Read-only view of a schedule shared by the schedule types here: dates, identity, type, text
 * fields, flags and repeat limits. It extends Cloneable so implementations can rely on
 * Object.clone.
 */
package com.nhn.android.calendar.schedule;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.EventType;

public interface Schedule extends Cloneable {
    /**
     * The flag picks between two date sources. In ScheduleEntry, true reads range and false reads
     * rangeSource.
     */
    public CalendarDate getStartDate(boolean calculated);

    public boolean isAllDay();

    public CalendarDate getEndDate(boolean calculated);

    public long getModifiedTime();

    public CalendarType getAlarm();

    public boolean isTodo();

    public String getLunarText();

    public long getScheduleId();

    public long getCalendarId();

    public EventType getType();

    public CalendarDate getStart();

    public CalendarDate getEnd();

    public String getContent();

    public String getPlace();

    public boolean isImportant();

    public boolean isCompleted();

    boolean isLocked();

    boolean isFavorite();

    boolean hasCustomRange();

    String getTag();

    public CalendarDate getUntilDate();

    public int getRepeatCount();
}
