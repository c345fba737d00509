/*
 * Day-step StartCalculator: it rounds the day distance from the recurrence's first occurrence down
 * to whole intervals and shifts that occurrence's range by the result.
 */
package com.nhn.android.calendar.startday;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.Recurrence;

public class DayStartCalculator extends StartCalculator {

    public DayStartCalculator(Recurrence context, DateRange period) {
        super(context, period);
    }

    @Override
    int alignDate(CalendarDate date) {
        int baseAbsDays = date.absDaysBetween(context.getStart().getStart());
        // With an interval of 3 and a distance of 10 days, this gives 10 - 10 % 3 = 9.
        return baseAbsDays - (baseAbsDays % context.getRule().getInterval());
    }

    @Override
    DateRange periodAt(int diff) {
        return new DateRange(context.getStart().getStart().plusDays(diff), context.getStart().getEnd().plusDays(diff));
    }
}
