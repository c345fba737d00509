/*
 * Weekly recurrence: expands a rule into dates by driving a WeeklyIterator over a requested
 * window, and describes the rule as localized text. The iterator's base period is the week-start
 * period that WeekStartCalculator derives from this recurrence and the window; the window itself
 * bounds which dates are kept.
 */
package com.nhn.android.calendar.recurrence;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.date.WeekdaySet;
import com.nhn.android.calendar.startday.WeekStartCalculator;
import com.nhn.android.calendar.recurrence.iterator.WeeklyIterator;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.List;

public class WeeklyRecurrence extends AbstractRecurrence {

    public WeeklyRecurrence(DateRange period, RecurrenceRule rule) {
        super(period, rule);
    }

    private List<DateRange> collectDates(DateRange period, int limit) {
        // The iterator counts its week offsets from this week-start period, not from the window's
        // start.
        DateRange weekPeriod = new WeekStartCalculator(this, period).getStartPeriod();
        return collectOccurrences(new WeeklyIterator(rule, weekPeriod, period), limit);

    }

    @Override
    public List<DateRange> collectDates(CalendarDate start, int limit) {
        // Searches from a given start look at most 2800 days ahead.
        CalendarDate end = start.plusDays(2800);
        return collectDates(new DateRange(start, end), limit);
    }

    @Override
    public List<DateRange> collectNext(DateRange period) {
        return collectDates(adjustOccurrence(period), 0);
    }

    @Override
    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        // An interval of 1 or less reads as every week; larger intervals show the number of weeks
        // between repeats.
        if (rule.getInterval() > 1) {
            sb.append(ResourceUtils.getString(R.string.recurrence_cycle));
            sb.append(rule.getInterval());
            sb.append(ResourceUtils.getString(R.string.recurrence_weekbyweek));
        } else {
            sb.append(ResourceUtils.getString(R.string.recurrence_everyweek));
        }
        sb.append(" ").append(WeekdaySet.formatDays(rule.getByDay()));
        return sb.toString();
    }
}
