/*
 * Year-stepping iterator that yields the last day of the start period's month in every interval-th
 * year.
 */
package com.nhn.android.calendar.recurrence.iterator;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.RecurrenceRule;

public class LastDayOfMonthIterator extends MonthlyBaseIterator {

    private CalendarDate firstOfMonth;

    public LastDayOfMonthIterator(RecurrenceRule owner, DateRange period, DateRange range) {
        super(owner, period, range);
        this.firstOfMonth = period.getStart().copy().setDayOfMonth(1);
    }

    @Override
    public boolean hasNext() {
        boolean hasNext = false;
        if (!isLimitReached() && !finished) {
            offset += owner.getInterval();
            // One month past the first of the month, minus a day, gives the month's end. For a
            // February start this is the 29th in leap years and the 28th otherwise.
            currentDate = firstOfMonth.plusYears(offset).plusMonths(1).addDays(-1);
            currentPeriod.setStart(currentDate);
            currentPeriod.setEnd(currentDate.plusMillis(durationMillis));
            hasNext = isValidPeriod(currentPeriod);
        }

        return hasNext;
    }

}
