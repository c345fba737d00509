/*
 * Placeholder schedule item of type FAKE that carries only a start, an end, a key and an all-day
 * flag. DayItemClickListener opens the write screen for such rows instead of a detail screen.
 * Setters ignore their input, copyView and clone return null, and most other getters return fixed
 * defaults. Only getYear, getMonth and getDay derive values from the start date.
 */
package com.nhn.android.calendar.ui.day;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.schedule.ScheduleItemView;

public class FakeSchedule implements ScheduleItemView {

    private CalendarDate startDate = null;
    private CalendarDate endDate = null;
    /**
     * These initial values are always overwritten by the only constructor.
     */
    private long id = -1;
    private boolean isAllDay = false;

    public FakeSchedule(CalendarDate startDate, CalendarDate endDate, long id, boolean isAllDay) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.id = id;
        this.isAllDay = isAllDay;
    }

    @Override
    public long getKey() {
        return id;
    }

    @Override
    public void setStart(CalendarDate date) {

    }

    @Override
    public void setEnd(CalendarDate date) {

    }

    @Override
    public CalendarDate getStart() {
        return startDate;
    }

    @Override
    public CalendarDate getEnd() {
        return endDate;
    }

    @Override
    public String getContent() {
        // Text fields return null, so callers that display content or memo must handle null.
        return null;
    }

    @Override
    public EventType getType() {
        return EventType.FAKE;
    }

    @Override
    public boolean isAllDay() {
        return isAllDay;
    }

    @Override
    public String getMemo() {
        return null;
    }

    public boolean isRepeat() {
        return false;
    }

    public int getSyncState() {
        return 0;
    }

    @Override
    public ScheduleItemView copyView() {
        return null;
    }

    @Override
    public Object clone() {
        return copyView();
    }

    public boolean isReadOnly() {
        return false;
    }

    @Override
    public int getColor() {
        return 0;
    }

    @Override
    public CalendarType getSource() {
        return null;
    }

    @Override
    public CalendarDate getRecurrenceEnd() {
        return null;
    }

    @Override
    public CalendarDate getOriginEnd() {
        return null;
    }

    @Override
    public CalendarDate getOriginStart() {
        return null;
    }

    @Override
    public boolean isExcluded() {
        return false;
    }

    public Integer getPriority() {
        return 0;
    }

    public int getRepeatType() {
        return 0;
    }

    @Override
    public boolean isEditable() {
        // isReadOnly always returns false, so a placeholder always reports itself as editable.
        return !isReadOnly();
    }

    @Override
    public boolean isFirstOccurrence() {
        return false;
    }

    @Override
    public int getYear() {
        // Year, month and day come from startDate, so a placeholder built with a null start throws
        // here.
        return startDate.getYear();
    }

    @Override
    public int getMonth() {
        return startDate.getMonth();
    }

    @Override
    public int getDay() {
        return startDate.getDayOfMonth();
    }

    /**
     * Sticker id 1 means no sticker.
     */
    public int getStickerId() {
        return 1;
    }
}
