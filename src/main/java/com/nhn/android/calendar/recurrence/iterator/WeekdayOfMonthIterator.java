/*
 * Month-stepping iterator that, in every interval-th month, yields a date on the start period's
 * weekday. It chooses between a candidate and the date one week later by whether the later one
 * stays in the month.
 */
package com.nhn.android.calendar.recurrence.iterator;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.RecurrenceRule;

public class WeekdayOfMonthIterator extends BaseIterator {
    private int weekday;
    private CalendarDate eighthOfMonth;

    public WeekdayOfMonthIterator(RecurrenceRule owner, DateRange period, DateRange range) {
        super(owner, period, range);
        // Set after super(), so adjustStart, called from the superclass constructor, must not rely
        // on them.
        weekday = period.getStart().getDayOfWeek();
        eighthOfMonth = period.getStart().copy().setDayOfMonth(8);
    }

    @Override
    public boolean hasNext() {
        boolean hasNext = false;
        if (!isLimitReached() && !finished) {
            offset += owner.getInterval();
            CalendarDate current = eighthOfMonth.plusMonths(offset);
            // The setters' results are discarded, so current is changed in place.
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
