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
            // One interval back makes the first hasNext yield the start year.
            offset -= owner.getInterval();
        } else {
            // skip the whole intervals of years before the range starts
            offset += Math.floorDiv(period.getEnd().yearsBetween(range.getStart()) - 1, owner.getInterval()) * owner.getInterval();
        }
    }

}
