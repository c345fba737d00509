/*
 * Picks the occurrence range to start from for a period. getStartPeriod keeps the recurrence's own
 * first range when the period starts no later than it. Otherwise it has the subclass align the
 * period start to an interval step (alignDate) and shift the range by that many days (periodAt).
 */
package com.nhn.android.calendar.startday;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.Recurrence;

public abstract class StartCalculator {

    protected final Recurrence context;
    private final DateRange period;

    public StartCalculator(Recurrence context, DateRange period) {
        this.context = context;
        this.period = period;
    }

    abstract int alignDate(CalendarDate relativeDate);

    abstract DateRange periodAt(int diff);

    boolean isInCurrentPeriod() {
        return period.getStart().isNotAfter(context.getStart().getStart(), true);
    }

    public DateRange getStartPeriod() {
        return isInCurrentPeriod() ? new DateRange(context.getStart()) : periodAt(alignDate(period.getStart()));
    }
}
