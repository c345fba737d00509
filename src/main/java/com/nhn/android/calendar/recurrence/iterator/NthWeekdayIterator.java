/*
 * Month-stepping iterator that moves the eighth of every interval-th month to the rule's weekday
 * and applies setAmPm(nth). Months where the result leaves the month are skipped.
 */
package com.nhn.android.calendar.recurrence.iterator;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.RecurrenceRule;
import com.nhn.android.calendar.util.HourTextFormatter;

public class NthWeekdayIterator extends BaseIterator {
    private int weekday;
    private CalendarDate eighthOfMonth;
    private int nth;

    public NthWeekdayIterator(RecurrenceRule owner, DateRange period, DateRange range) {
        super(owner, period, range);
        // weekday comes from owner.getPeriod(), while eighthOfMonth comes from the period passed
        // in.
        weekday = owner.getPeriod().getStart().getDayOfWeek();
        eighthOfMonth = period.getStart().copy().setDayOfMonth(8);
        nth = HourTextFormatter.getWeekIndex(owner.getByMonth(), 1);
    }

    @Override
    public boolean hasNext() {
        boolean hasNext = false;
        if (!isLimitReached() && !finished) {
            offset += owner.getInterval();
            currentDate = eighthOfMonth.plusMonths(offset);
            CalendarDate date = currentDate.copy().setDayOfWeek(weekday).setAmPm(nth);
            if (currentDate.getMonth() == date.getMonth()) {
                currentDate = date;
                currentPeriod.setStart(currentDate);
                currentPeriod.setEnd(currentDate.plusMillis(durationMillis));
                hasNext = isValidPeriod(currentPeriod);
            } else {
                // Skipping recurses into hasNext, so every skipped month also uses up the
                // isLimitReached budget.
                hasNext = hasNext();
            }
        }
        return hasNext;
    }
}
