/*
 * Shared base for recurrence iterators: holds the rule, the rule's end, the template period and
 * the search range, and decides in the constructor whether any result is possible. Subclasses move
 * offset in hasNext, build currentDate and currentPeriod from it, and call isValidPeriod. That
 * method stops past the range end and recurses to skip periods that miss the range. Callers must
 * call hasNext before next.
 */
package com.nhn.android.calendar.recurrence.iterator;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.RecurrenceRule;

import java.util.Iterator;

public abstract class RecurrenceIterator implements Iterator {

    protected int offset;
    protected int iterationCount = 0;
    protected final RecurrenceRule owner;
    protected final CalendarDate ruleEnd;
    protected final DateRange period;
    protected final DateRange range;
    protected final long durationMillis;

    protected CalendarDate currentDate;
    protected DateRange currentPeriod;
    protected boolean finished;
    protected int step;

    public RecurrenceIterator(RecurrenceRule owner, DateRange period, DateRange range) {
        this.owner = owner;
        this.ruleEnd = owner.getPeriod().getEnd();
        this.period = period;
        this.range = range;
        this.durationMillis = period.getDurationMillis();
        this.currentDate = period.getStart().copy();
        this.currentPeriod = period.copy();

        // A range starting after the rule's end, or ending before the period starts, marks the
        // iterator finished; init and adjustStart then never run and step stays 0.
        if (range.getStart().isAfter(ruleEnd, true) || range.getEnd().isBefore(period.getStart(), true)) {
            finished = true;
        } else {
            // Positive when the range starts after the period ends. init always runs before
            // adjustStart.
            this.step = period.getEnd().signedDaysUntil(range.getStart());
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

        if (period.getStart().isAfter(range.getEnd())) {
            result = false;
        } else {
            if (!range.overlapsRange(period, true)) {
                result = hasNext();
            }
        }

        return result;
    }

    protected boolean isValidDate(CalendarDate date) {
        return date.isBefore(range.getEnd()) && date.isNotBefore(range.getStart());
    }

    protected boolean isAfterEnd(CalendarDate date) {
        if (date.isAfter(range.getEnd())) {
            return false;
        } else if (date.isNotBefore(range.getStart())) {
            return true;
        } else {
            return hasNext();
        }
    }

    protected boolean isBeforeEnd(CalendarDate date) {
        return date.isAfter(range.getEnd());
    }

    /**
     * Counts every call, including the recursive ones used to skip candidates, and reports true
     * from the 101st call on.
     */
    protected boolean isLimitReached() {
        ++iterationCount;
        return iterationCount > 100;
    }

}
