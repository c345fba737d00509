package com.nhn.android.calendar.recurrence.iterator;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.RecurrenceRule;

import java.util.Iterator;

/**
 * Base iterator. hasNext advances state and next reads it, so every next must follow a true
 * hasNext.
 */
public abstract class RecurrenceIterator implements Iterator {

    protected int offset;
    protected int iterationCount = 0;
    protected final RecurrenceRule owner;
    protected final CalendarDate startDate;
    protected final DateRange period;
    protected final DateRange endDate;
    protected final long durationMillis;

    protected CalendarDate currentDate;
    protected DateRange currentPeriod;
    protected boolean finished;
    protected int step;

    public RecurrenceIterator(RecurrenceRule owner, DateRange period, DateRange range) {
        this.owner = owner;
        // startDate holds the rule's end date, despite its name.
        this.startDate = owner.getPeriod().getEnd();
        this.period = period;
        this.endDate = range;
        this.durationMillis = period.getDurationMillis();
        this.currentDate = period.getStart().copy();
        this.currentPeriod = period.copy();

        // The iterator is finished at once when the range starts after the rule's end or ends
        // before the period starts. Then init and adjustStart never run.
        if (range.getStart().isAfter(startDate, true) || range.getEnd().isBefore(period.getStart(), true)) {
            finished = true;
        } else {
            // step is the signed day count from the period end to the range start.
            this.step = period.getEnd().signedDaysUntil(endDate.getStart());
            init();
            adjustStart();
        }
    }

    abstract void adjustStart();

    void init() {
        /* empty */
    }

    @Override
    public Object next() {
        return this.currentPeriod();
    }

    @Override
    public void remove() {
        // no ops
    }

    public DateRange currentPeriod() {
        return new DateRange(currentDate, currentDate.copy().addMillis(durationMillis));
    }

    protected boolean isValidPeriod(DateRange period) {
        boolean result = true;

        // Past the range end, the iteration stops. An occurrence before the range is skipped by
        // recursing into hasNext.
        if (period.getStart().isAfter(endDate.getEnd())) {
            result = false;
        } else {
            if (!endDate.overlapsRange(period, true)) {
                result = hasNext();
            }
        }

        return result;
    }

    protected boolean isValidDate(CalendarDate date) {
        return date.isBefore(endDate.getEnd()) && date.isNotBefore(endDate.getStart());
    }

    protected boolean isAfterEnd(CalendarDate date) {
        if (date.isAfter(endDate.getEnd())) {
            return false;
        } else if (date.isNotBefore(endDate.getStart())) {
            return true;
        } else {
            return hasNext();
        }
    }

    protected boolean isBeforeEnd(CalendarDate date) {
        return date.isAfter(endDate.getEnd());
    }

    /**
     * Every call counts, including recursive ones, so at most 100 steps are tried per iterator.
     */
    protected boolean isLimitReached() {
        ++iterationCount;
        return iterationCount > 100;
    }

}
