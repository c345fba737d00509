/*
 * Holds one period row of the timetable: a day number, a start–end DateRange and the vertical
 * position where the row is drawn. The draw view compares touch positions with that position to
 * find the slot under a finger. The minute getters turn the range into plain minute counts.
 */
package com.nhn.android.calendar.ui.timetable;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;

import java.util.TimeZone;

public class TimeSlot {
    public static final int NO_COLUMN = -1;
    /**
     * Hit testing in the draw view skips any slot whose day equals NO_ID.
     */
    public static final int NO_ID = -1;
    private static final int MINUTES_PER_HOUR = 60;

    private int day;
    private DateRange range;
    private float top = 0;
    private int column;
    public static final int STATE_IDLE = 0;
    public static final int STATE_BUSY = STATE_IDLE + 1;
    public static final int STATE_SELECTED = STATE_BUSY + 1;
    public static final int STATE_DISABLED = STATE_SELECTED + 1;


    public TimeSlot(int day, CalendarDate start, CalendarDate end, int column) {
        super();
        this.day = day;
        this.range = new DateRange(start, end);
        // Pins the range to the Asia/Seoul time zone before any hour or minute is read from it.
        this.range.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        this.column = column;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public DateRange getRange() {
        return range;
    }

    public int getColumn() {
        return column;
    }

    public int getDurationMinutes() {
        // Milliseconds are truncated to whole minutes, so 5,400,000 ms gives 90 and 119,999 ms
        // gives 1.
        return (int) (range.getDurationMillis() / 1000L / 60);
    }

    public int getStartMinutes() {
        // Clock time as minutes since midnight, e.g. 9:30 gives 570; the date is ignored, so an
        // end after midnight reads smaller than its start.
        return range.getStart().getHour() * MINUTES_PER_HOUR + range.getStart().getMinute();
    }

    public int getEndMinutes() {
        return range.getEnd().getHour() * MINUTES_PER_HOUR + range.getEnd().getMinute();
    }

    public int getDay() {
        return day;
    }
}
