/*
 * Month-stepping iterator that yields the last day of every interval-th month, counted from the
 * start period's month.
 */
package com.nhn.android.calendar.recurrence.iterator;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.RecurrenceRule;

public class DayOfMonthIterator extends BaseIterator {

    private CalendarDate firstOfMonth;

    public DayOfMonthIterator(RecurrenceRule owner, DateRange period, DateRange range) {
        super(owner, period, range);
        firstOfMonth = period.getStart().copy().setDayOfMonth(1);
    }

    @Override
    public boolean hasNext() {
        boolean hasNext = false;
        if (!isLimitReached() && !finished) {
            offset += owner.getInterval();
            // 해당 월의 마지막 날
            currentDate = firstOfMonth.plusMonths(offset + 1).addDays(-1);
            currentPeriod.setStart(currentDate);
            currentPeriod.setEnd(currentDate.plusMillis(durationMillis));
            hasNext = isValidPeriod(currentPeriod);
        }
        return hasNext;
    }

}
