package com.nhn.android.calendar.recurrence.iterator;

import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.RecurrenceRule;

/**
 * Year-stepping iterators: adjustStart positions offset in years.
 */
public abstract class MonthlyBaseIterator extends RecurrenceIterator {

    public MonthlyBaseIterator(RecurrenceRule owner, DateRange period, DateRange range) {
        super(owner, period, range);
    }

    @Override
    void adjustStart() {
        if (step <= 0) {
            // One step back makes the first hasNext yield the start year.
            offset--;
        } else {
            // skip the years before the range starts
            offset += period.getEnd().yearsBetween(range.getStart()) - 1;
        }
    }

}
