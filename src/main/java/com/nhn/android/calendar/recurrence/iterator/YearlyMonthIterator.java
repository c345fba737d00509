/*
 * Year-stepping iterator that shifts the start period by every interval-th year, with targetDay
 * read from the rule's byDay.
 */
package com.nhn.android.calendar.recurrence.iterator;

import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.RecurrenceRule;

public class YearlyMonthIterator extends MonthlyBaseIterator {

    private int targetDay;

    public YearlyMonthIterator(RecurrenceRule owner, DateRange period, DateRange range) {
        super(owner, period, range);
        targetDay = Integer.valueOf(owner.getByDay());
    }

    @Override
    public boolean hasNext() {
        boolean hasNext = false;
        if (!isLimitReached() && !finished) {
            offset += owner.getInterval();

            boolean is2ndLeapDay = false;
            if (targetDay == period.getStart().getMaxDayOfMonth()) {
                is2ndLeapDay = true; // 시작일이 월의 마지막 날인지 확인
            }

            currentDate = period.getStart().plusYears(offset);

            // When targetDay equals the length of the start's month, years whose shifted date has
            // another day are skipped. A start on the 29th of a leap February yields only the
            // years where the shifted date is still the 29th.
            if (is2ndLeapDay && targetDay != currentDate.getDayOfMonth()) {
                hasNext = hasNext();
            } else {
                currentPeriod.setStart(currentDate);
                currentPeriod.setEnd(currentDate.plusMillis(durationMillis));
                hasNext = isValidPeriod(currentPeriod);
            }
        }
        return hasNext;
    }

}
