/*
 * Holds one schedule in public fields and exposes them through the Schedule interface. Dates come
 * from two ranges: range, and rangeSource set by setRange. setRange also sets customRange, which
 * switches getStart and getEnd to rangeSource. copy() and clone() make a shallow Object.clone
 * copy, so both instances share the same range, date and recurrence objects.
 */
package com.nhn.android.calendar.schedule;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.GoalType;
import com.nhn.android.calendar.event.SegmentPosition;
import com.nhn.android.calendar.event.Classification;
import com.nhn.android.calendar.n.CodedException;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.recurrence.Recurrence;

/**
 * Plain schedule record with public mutable fields. Getters map onto differently named fields
 * (getLunarText reads serverScheduleId, isCompleted reads waitSchedule, isImportant reads
 * invitee), so go by the getter body, not the name.
 */
public class ScheduleEntry implements Schedule {
    public long calendarId;
    public long scheduleId = -1L;
    public EventType scheduleType;
    public DateRange range;
    public DateRange rangeSource;
    public String timeZoneId;
    public Classification privacy;
    public String place;
    public String startTimezone;
    public String content;
    public GoalType goalType;
    public String ownerName;
    public boolean allDay;
    public boolean waitSchedule;
    public String lunarText;
    public String serverScheduleId;
    public CalendarType dateType;
    public boolean invitee;
    public int goalStatus;
    public boolean visible = true;
    public long modifiedTime = 0;
    public Recurrence repeatSchedule = null;
    public boolean editable = false;
    /**
     * Becomes true only through setRange. While it is true, getStart and getEnd read rangeSource.
     */
    public boolean customRange = false;
    public String masterEmail;
    /**
     * isTodo is true only when kind is 2.
     */
    public int kind = 0;
    public String tag;
    public CalendarDate untilDate;
    public String masterNickName;
    public int priority = 0;
    /**
     * Defaults to 1 until a caller sets it.
     */
    public int repeatCount = 1;
    public boolean favorite;
    public boolean holiday;
    public boolean locked;
    public SegmentPosition segment;

    @Override
    public long getModifiedTime() {
        return modifiedTime;
    }

    @Override
    public CalendarType getAlarm() {
        return dateType;
    }

    @Override
    public boolean isTodo() {
        return kind == 2;
    }

    @Override
    public String getLunarText() {
        return serverScheduleId;
    }

    public Classification getPrivacy() {
        return this.privacy;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRange(DateRange range) {
        // A null range, or one with a null start or end, is rejected with INVALID_DATE_RANGE
        // before any field changes. range itself is never replaced here.
        if (range == null || range.getStart() == null || range.getEnd() == null) {
            throw new CodedException(ErrorCode.INVALID_DATE_RANGE);
        }
        this.customRange = true;
        this.rangeSource = range;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isAnniversaryOrAllDay() {
        return EventType.ANNIVERSARY.equals(this.scheduleType) || EventType.ALLDAY.equals(this.scheduleType);
    }

    @Override
    public CalendarDate getStartDate(boolean journey) {
        // When the flag is false, rangeSource is read, which throws NullPointerException if
        // setRange was never called.
        return journey ? range.getStart() : rangeSource.getStart();
    }

    @Override
    public CalendarDate getEndDate(boolean journey) {
        return journey ? range.getEnd() : rangeSource.getEnd();
    }

    @Override
    public boolean isAllDay() {
        return allDay;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public long getScheduleId() {
        return scheduleId;
    }

    @Override
    public long getCalendarId() {
        return calendarId;
    }

    @Override
    public EventType getType() {
        return scheduleType;
    }

    @Override
    public CalendarDate getStart() {
        // getStart also falls back to range when rangeSource is null.
        return (customRange && rangeSource != null) ? rangeSource.getStart() : range.getStart();
    }

    @Override
    public CalendarDate getEnd() {
        return customRange ? rangeSource.getEnd() : range.getEnd();
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getPlace() {
        return place;
    }

    @Override
    public boolean isImportant() {
        return invitee;
    }

    @Override
    public boolean isCompleted() {
        return waitSchedule;
    }

    public boolean isEditable() {
        return editable;
    }

    public String getMemo() {
        return lunarText;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public ScheduleEntry copy() {
        ScheduleEntry clone;
        try {
            // Schedule extends Cloneable, so Object.clone succeeds here. The result shares every
            // field value with this instance.
            clone = (ScheduleEntry) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = this;
        }
        return clone;
    }

    @Override
    public String toString() {
        // range must be non-null, or toString throws NullPointerException.
        return "calendarId: " + calendarId + "/scheduleId: " + scheduleId + "/content: " + content + "/place: " + place + "/range: " + range.toString();
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    @Override
    public boolean hasCustomRange() {
        return customRange;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public CalendarDate getUntilDate() {
        return untilDate;
    }

    @Override
    public int getRepeatCount() {
        return repeatCount;
    }

}
