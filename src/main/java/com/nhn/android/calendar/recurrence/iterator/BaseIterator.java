/*
 * Positions the month offset of month-stepping iterators before their first hasNext.
 */
package com.nhn.android.calendar.recurrence.iterator;

import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.RecurrenceRule;

public abstract class BaseIterator extends RecurrenceIterator {

    public BaseIterator(RecurrenceRule owner, DateRange period, DateRange range) {
        super(owner, period, range);
    }

    @Override
    void adjustStart() {
        if (step <= 0) {
            offset += owner.getInterval() * -1;
        } else {
            // The first candidate becomes the smallest multiple of the interval not below the
            // months gap. With interval 3 and a 7-month gap, offset becomes 6 and the first
            // hasNext tries 9; with a 6-month gap, offset becomes 3 and the first hasNext tries 6.
            int months = period.getEnd().monthsBetween(range.getStart());
            int nextSkip = months / owner.getInterval();
            if (months % owner.getInterval() == 0) {
                nextSkip--;
            }
            offset += nextSkip * owner.getInterval();
        }
    }

}
