/*
 * Holds a fixed millisecond difference between two moments and applies it to other times. The
 * CalendarDate constructor subtracts the raw times. The Calendar constructor first drops
 * milliseconds and adds each calendar's zone offset, so the difference is between local wall-clock
 * times. applyOffset and shiftDate move a time by the stored offset in place, and getOffsetDays
 * truncates the offset to whole days.
 */
package com.nhn.android.calendar.util;

import com.nhn.android.calendar.date.CalendarDate;

import java.util.Calendar;

public class TimeOffset {

    private final long offsetMillis;

    public TimeOffset(CalendarDate begin, CalendarDate updated) {
        this.offsetMillis = updated.getTime() - begin.getTime();
    }

    public TimeOffset(Calendar begin, Calendar updated) {
        // Both calendars passed in are modified, not copied.
        begin.set(Calendar.MILLISECOND, 0);
        updated.set(Calendar.MILLISECOND, 0);
        // getOffset includes daylight saving. Across a spring-forward night, midnight to the next
        // midnight is 23 hours of real time but 24 hours here.
        final long beginMillis = begin.getTimeInMillis() + begin.getTimeZone().getOffset(begin.getTimeInMillis());
        final long updatedMillis = updated.getTimeInMillis() + updated.getTimeZone().getOffset(updated.getTimeInMillis());
        this.offsetMillis = updatedMillis - beginMillis;
    }

    public long getOffsetMillis() {
        return this.offsetMillis;
    }

    public Calendar applyOffset(Calendar time) {
        // Changes the given Calendar and returns that same object.
        time.setTimeInMillis(time.getTimeInMillis() + getOffsetMillis());
        return time;
    }

    public void shiftDate(CalendarDate time) {
        if (time != null) {
            time.addMillis(this.offsetMillis);
        }
    }

    public int getOffsetDays() {
        // Integer division truncates toward zero: +36 hours gives 1, -36 hours gives -1, and 23
        // hours gives 0.
        return (int)(offsetMillis / 86400000);
    }
}
