/*
 * Year-stepping counterpart of the nth-weekday logic. In the start period's month of every
 * interval-th year, it moves the eighth to the rule's weekday, applies setAmPm(nth), and skips
 * years where the result leaves the month.
 */
package com.nhn.android.calendar.recurrence.iterator;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.RecurrenceRule;
import com.nhn.android.calendar.util.HourTextFormatter;

public class NthWeekdayOfMonthIterator extends MonthlyBaseIterator {

    private int weekday;
    private CalendarDate eighthOfMonth;
    private int nth;

    public NthWeekdayOfMonthIterator(RecurrenceRule owner, DateRange period, DateRange range) {
        super(owner, period, range);
        this.weekday = owner.getPeriod().getStart().getDayOfWeek();
        // The eighth is moved to the weekday here, yet hasNext sets the weekday again after each
        // year shift, because the same day of month falls on a different weekday from year to
        // year.
        this.eighthOfMonth = period.getStart().copy().setDayOfMonth(8).setDayOfWeek(weekday);
        this.nth = HourTextFormatter.getWeekIndex(owner.getByMonth(), 1);
    }

    @Override
    public boolean hasNext() {
        boolean hasNext = false;
        if (!isLimitReached() && !finished) {
            offset += owner.getInterval();
            currentDate = eighthOfMonth.plusYears(offset);
            CalendarDate date = currentDate.copy().setDayOfWeek(weekday).setAmPm(nth);
            if (currentDate.getMonth() == date.getMonth()) {
                currentDate = date;
                currentPeriod.setStart(currentDate);
                currentPeriod.setEnd(currentDate.plusMillis(durationMillis));
                hasNext = isValidPeriod(currentPeriod);
            } else {
                hasNext = hasNext();
            }
        }

        return hasNext;
    }

}
