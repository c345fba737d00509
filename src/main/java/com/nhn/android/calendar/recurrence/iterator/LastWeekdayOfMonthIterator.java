/*
 * Year-stepping iterator that, in the start period's month of every interval-th year, yields a
 * date on the start's weekday. It takes the later of two candidates a week apart while that later
 * one stays in the month.
 */
package com.nhn.android.calendar.recurrence.iterator;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.RecurrenceRule;

public class LastWeekdayOfMonthIterator extends MonthlyBaseIterator {

    private final int weekday;
    private CalendarDate eighthOfMonth;

    public LastWeekdayOfMonthIterator(RecurrenceRule owner, DateRange period, DateRange range) {
        super(owner, period, range);
        // Set after super(), so adjustStart, which runs inside the superclass constructor, must
        // not read these fields.
        this.weekday = period.getStart().getDayOfWeek();
        this.eighthOfMonth = period.getStart().copy().setDayOfMonth(8);
    }

    @Override
    public boolean hasNext() {
        boolean hasNext = false;
        if (!isLimitReached() && !finished) {
            offset += owner.getInterval();
            CalendarDate current = eighthOfMonth.plusYears(offset);
            // The setters' return value is discarded, so they must change current itself.
            current.setDayOfWeek(weekday).setAmPm(4);
            CalendarDate afterAWeek = current.plusWeeks(1);

            if (current.getMonth() == afterAWeek.getMonth()) {
                currentDate = afterAWeek;
            } else {
                currentDate = current;
            }

            currentPeriod.setStart(currentDate);
            currentPeriod.setEnd(currentDate.plusMillis(durationMillis));
            hasNext = isValidPeriod(currentPeriod);
        }

        return hasNext;
    }

}
