/*
 * Yields a yearly recurrence on a fixed lunar month and day, converting each lunar year's date to
 * a solar date. adjustStart captures the lunar month, day and leap flag. hasNext then walks lunar
 * years upward and stops after the END_2043 year.
 */
package com.nhn.android.calendar.recurrence.iterator;

import com.nhn.android.calendar.date.CalendarUtils;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.date.LunarDate;
import com.nhn.android.calendar.recurrence.RecurrenceRule;

public class LunarDayIterator extends RecurrenceIterator {

    private LunarDate startLunar;
    private LunarDate endLunar;
    private int startMonth;
    private int endMonth;
    private int startDay;
    private int endDay;
    private boolean leap;

    public LunarDayIterator(RecurrenceRule owner, DateRange period, DateRange range) {
        super(owner, period, range);
    }

    @Override
    void adjustStart() {
        startLunar = period.getStart().toLunar();
        startMonth = startLunar.getMonth();
        startDay = startLunar.getDay();
        endLunar = period.getEnd().toLunar();
        endMonth = endLunar.getMonth();
        endDay = endLunar.getDay();
        // The leap flag comes from owner.isWeekStart(). These fields have no initializers, so the
        // values set here during the superclass constructor stay in place.
        leap = owner.isWeekStart();
    }

    @Override
    public boolean hasNext() {
        boolean hasNext = false;

        if (!isLimitReached()) {
            // offset 0 is the lunar year before the range's start year, since a date late in that
            // lunar year can fall in the range's first solar year.
            int lunarYear = range.getStart().getYear() - 1 + offset;

            if (lunarYear <= DateRange.END_2043.getYear()) {
                if (CalendarUtils.isValidLunarDate(lunarYear, startMonth, startDay, leap)) {
                    currentDate = new LunarDate(lunarYear, startMonth, startDay, leap).toSolarDate();
                    currentPeriod.setStart(currentDate);
                    currentPeriod.setEnd(currentDate.plusMillis(durationMillis));
                    offset++;
                    hasNext = isValidPeriod(currentPeriod);
                } else if ((startDay == 30) && CalendarUtils.isValidLunarDate(lunarYear, startMonth, 29, leap)) {
                    currentDate = new LunarDate(lunarYear, startMonth, 29, leap).toSolarDate();
                    currentPeriod.setStart(currentDate);
                    currentPeriod.setEnd(currentDate.plusMillis(durationMillis));
                    offset++;
                    hasNext = isValidPeriod(currentPeriod);
                } else {
                    // A year where neither date is valid is skipped by recursing, and each such
                    // call also counts against isLimitReached.
                    offset++;
                    hasNext = hasNext();
                }
            }
        }

        return hasNext;
    }

}
