package com.nhn.android.calendar.ui.day;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.schedule.ScheduleItemView;

/**
 * Placeholder list item whose type is always FAKE. Tapping it creates an event at its start time
 * instead of opening details.
 */
public class FakeSchedule implements ScheduleItemView {

    private CalendarDate startDate = null;
    private CalendarDate endDate = null;
    private long id = -1;
    private boolean isAllDay = false;

    public FakeSchedule(CalendarDate startDate, CalendarDate endDate, long id, boolean isAllDay) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.id = id;
        this.isAllDay = isAllDay;
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * The dates are fixed at construction, so both setters do nothing.
     */
    @Override
    public void setStartDate(CalendarDate date) {

    }

    @Override
    public void setEndDate(CalendarDate date) {

    }

    @Override
    public CalendarDate getStartDate() {
        return startDate;
    }

    @Override
    public CalendarDate getEndDate() {
        return endDate;
    }

    @Override
    public String getTitle() {
        // Most optional fields return null or 0. Callers must not assume a title, category or
        // dates beyond start and end.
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
    public String getLocation() {
        return null;
    }

    @Override
    public boolean isRepeat() {
        return false;
    }

    @Override
    public int getSyncState() {
        return 0;
    }

    /**
     * copy returns null, and so does clone, which calls it. A duplicated FakeSchedule is therefore
     * always null.
     */
    @Override
    public ScheduleItemView copy() {
        return null;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public int getColor() {
        return 0;
    }

    @Override
    public CalendarType getCategory() {
        return null;
    }

    @Override
    public CalendarDate getRepeatEndDate() {
        return null;
    }

    @Override
    public CalendarDate getDueDate() {
        return null;
    }

    @Override
    public CalendarDate getOriginalDate() {
        return null;
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getRepeatType() {
        return 0;
    }
}
