/*
 * Week-step StartCalculator: the same as the day version, except that each step is the interval
 * times 7 days.
 */
package com.nhn.android.calendar.startday;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.Recurrence;

public class WeekStartCalculator extends StartCalculator {

    public WeekStartCalculator(Recurrence context, DateRange period) {
        super(context, period);
    }

    @Override
    int alignDate(CalendarDate date) {
        int baseAbsDays = date.absDaysBetween(context.getStart().getStart());
        // An interval of 2 gives 14-day steps, so a distance of 30 days aligns to 30 - 30 % 14 =
        // 28.
        return baseAbsDays - (baseAbsDays % (context.getRule().getInterval() * 7));
    }

    @Override
    DateRange periodAt(int diff) {
        return new DateRange(context.getStart().getStart().plusDays(diff), context.getStart().getEnd().plusDays(diff));
    }
}
