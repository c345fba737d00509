/*
 * Month-stepping iterator that shifts the start period by every interval-th month, with targetDay
 * read from the rule's byDay.
 */
package com.nhn.android.calendar.recurrence.iterator;

import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.RecurrenceRule;

public class YearlyDayIterator extends BaseIterator {

    private int targetDay;

    public YearlyDayIterator(RecurrenceRule owner, DateRange period, DateRange range) {
        super(owner, period, range);
        // byDay must hold a number; Integer.valueOf throws NumberFormatException on null or other
        // text.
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

            currentDate = period.getStart().plusMonths(offset);

            // When targetDay is the last day of the start's month, any month whose shifted date
            // has another day of month is skipped. A start on the 31st drops months where the
            // result is not the 31st.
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
