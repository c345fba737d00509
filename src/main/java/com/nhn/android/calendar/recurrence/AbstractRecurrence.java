/*
 * Base for recurrence kinds: holds the series' first occurrence, its rule and a set of skipped
 * dates, and gives subclasses shared helpers. Subclasses build an iterator and pass it to
 * collectOccurrences, which drops any occurrence whose start matches a stored exception and stops
 * after the requested count. Before collecting, adjustOccurrence clamps a query range to the
 * rule's period.
 */
package com.nhn.android.calendar.recurrence;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.n.CodedException;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.recurrence.iterator.RecurrenceIterator;
import com.nhn.android.calendar.util.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class AbstractRecurrence implements Recurrence {

    /**
     * Kept sorted by the TreeSet; getExceptions hands out this same set, so changes made through
     * it affect later collection.
     */
    private final Set<CalendarDate> exceptions = new TreeSet<CalendarDate>();

    protected DateRange start;

    protected RecurrenceRule rule;

    public AbstractRecurrence(final DateRange dateRange, final RecurrenceRule rule) {
        // Both arguments are required; a null one fails at once with INVALID_RECURRENCE instead of
        // failing later during collection.
        if (dateRange == null || rule == null) {
            throw new CodedException(ErrorCode.INVALID_RECURRENCE);
        }
        this.start = dateRange.copy();
        this.rule = rule;
    }

    @Override
    public Recurrence addExceptions(final List<CalendarDate> exceptions) {
        // A null or empty list leaves the set unchanged; the method returns this so calls can be
        // chained.
        if (ListUtils.isNotEmpty(exceptions)) {
            this.exceptions.addAll(exceptions);
        }
        return this;
    }

    protected DateRange adjustOccurrence(final DateRange occurrence) {
        final DateRange adjusted = new DateRange(occurrence);
        // Clamp: if the occurrence ends after the period end, its end takes the period end's
        // value; e.g. a range up to the 31st with a period ending on the 20th becomes a range up
        // to the 20th.
        if (adjusted.getEnd().isAfter(getCalendar().getEnd(), true)) {
            adjusted.getEnd().setFrom(getCalendar().getEnd());
        }

        return adjusted;
    }

    protected List<DateRange> collectOccurrences(final RecurrenceIterator iterator, final int count) {
        final List<DateRange> occurrences = new ArrayList<DateRange>();

        int collected = 0;
        while (iterator.hasNext()) {
            DateRange occurrence = iterator.currentPeriod();
            // Exceptions match on the start date only, and a skipped occurrence is not counted
            // toward the limit.
            if (containsException(occurrence.getStart())) {
                continue;
            }
            occurrences.add(occurrence);

            // A count of zero or less means no limit; otherwise the loop stops as soon as count
            // occurrences have been added.
            if (count > 0 && ++collected >= count) {
                break;
            }
        }
        return occurrences;
    }

    public Set<CalendarDate> getExceptions() {
        return this.exceptions;
    }

    protected boolean containsException(final CalendarDate date) {
        // A linear scan using isSame with true rather than a set lookup, so matching follows
        // isSame and not the set's ordering.
        for (CalendarDate e : exceptions) {
            if (e.isSame(date, true)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public OpenEndedRecurrence getCalendar() {
        return rule.getPeriod();
    }

    @Override
    public DateRange getStart() {
        return start;
    }

    @Override
    public RecurrenceRule getRule() {
        return rule;
    }
}
