/*
 * Yields the dates of a weekly rule. Each new week moves a week-aligned offset forward by interval
 * weeks and queues every listed weekday in range and not before the period start. next() drains
 * that queue one date at a time.
 */
package com.nhn.android.calendar.recurrence.iterator;

import android.text.TextUtils;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.RecurrenceRule;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.LinkedList;
import java.util.TreeSet;

public class WeeklyIterator extends RecurrenceIterator {

    private static final String LOG_TAG = CalendarLog.getTag(WeeklyIterator.class);
    private static final int DAYS_IN_WEEK = 7;

    /**
     * Left without an initializer because init() fills it during the superclass constructor; an
     * initializer would run afterwards and reset it.
     */
    private TreeSet<Integer> weekdays;
    private LinkedList<CalendarDate> pending = new LinkedList<CalendarDate>();

    public WeeklyIterator(RecurrenceRule owner, DateRange period, DateRange range) {
        super(owner, period, range);
    }

    @Override
    void adjustStart() {
        int span = owner.getInterval() * DAYS_IN_WEEK;
        if (step <= 0) {
            // Subtracting getDayOfWeek() aligns offsets to the start's week, so adding a stored
            // weekday index lands on that weekday. With getDayOfWeek() 3 and byDay "0,2", the
            // first week yields start-2 and start.
            offset += (span * -1) - currentDate.getDayOfWeek();
        } else {
            int nextSkip = step / span;
            if (step % span == 0) {
                nextSkip--;
            }
            offset += nextSkip * span - currentDate.getDayOfWeek();
        }
    }

    @Override
    protected boolean isValidDate(CalendarDate date) {
        return date.isBefore(range.getEnd()) && date.isNotBefore(range.getStart())
                       && date.isNotBefore(period.getStart());
    }

    @Override
    void init() {
        weekdays = new TreeSet<Integer>();
        String days = owner.getByDay();

        if (TextUtils.isEmpty(days)) {
            CalendarLog.error(LOG_TAG,
                    "Wrong week recurrence. Day of week pattern aren't exist. Check it out. " + owner);
            finished = true;
        } else {
            String[] token = days.split(",");
            int dayIndex;
            for (String dayString : token) {
                // Each token must be a plain integer, since Integer.parseInt throws on spaces or
                // other text. The TreeSet sorts and de-duplicates the indexes, so a week's dates
                // are queued in ascending order.
                dayIndex = Integer.parseInt(dayString) + 1;
                weekdays.add(dayIndex);
            }
        }
    }

    @Override
    public DateRange currentPeriod() {
        // Must follow a hasNext() that returned true: on an empty queue, poll gives null and the
        // copy call fails.
        CalendarDate p = pending.poll();
        return new DateRange(p, p.copy().addMillis(durationMillis));
    }

    @Override
    public boolean hasNext() {
        boolean hasNext = false;
        if (!isLimitReached() && !finished) {
            // Queued dates are served first, but this call still counts against isLimitReached.
            if (pending.peek() != null) {
                hasNext = true;
            } else {
                offset += owner.getInterval() * DAYS_IN_WEEK;
                if (period.getStart().plusDays(offset).isAfter(range.getEnd())) {
                    // past the end of the range
                } else {
                    for (int offsetByWeek : weekdays) {
                        CalendarDate date = period.getStart().plusDays(offsetByWeek + offset);

                        if (isValidDate(date)) {
                            pending.add(date);
                        }
                    }
                    hasNext = (pending.size() > 0) ? true : hasNext();
                }
            }
        }

        return hasNext;
    }

    @Override
    public Object next() {
        return currentPeriod();
    }

}
