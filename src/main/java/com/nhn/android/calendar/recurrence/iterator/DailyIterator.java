/*
 * Steps a day offset from the period's start by the rule's interval, yielding each shifted period
 * that overlaps the range.
 */
package com.nhn.android.calendar.recurrence.iterator;

import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.RecurrenceRule;

public class DailyIterator extends RecurrenceIterator {

    public DailyIterator(RecurrenceRule owner, DateRange period, DateRange range) {
        super(owner, period, range);
    }

    @Override
    void adjustStart() {
        if (step <= 0) {
            offset += owner.getInterval() * -1;
        } else {
            // The first candidate becomes the smallest multiple of the interval not below step:
            // interval 2 and step 5 give offset 4, so the first hasNext tries 6.
            int nextSkip = step / owner.getInterval();
            if (step % owner.getInterval() == 0) {
                nextSkip--;
            }
            offset += nextSkip * owner.getInterval();
        }
    }

    @Override
    public boolean hasNext() {
        boolean hasNext = false;
        if (!isLimitReached() && !finished) {
            offset += owner.getInterval();
            // With an interval of 100 the offsets run 0, 99, 199, so every date after the first
            // sits one day before a plain multiple.
            if (owner.getUnit().isHundredBased() && offset != 0 && offset % 10 == 0) { // 시작일을 첫째 날로 센다
                offset--;
            }

            currentDate = period.getStart().plusDays(offset);
            currentPeriod.setStart(currentDate);
            currentPeriod.setEnd(currentDate.plusMillis(durationMillis));
            hasNext = isValidPeriod(currentPeriod);
        }

        return hasNext;
    }
}
