/*
 * Yields daily occurrences, including those of hundred-based day units. It finds the first period
 * with DayStartCalculator, walks a DailyIterator over the query range, and relies on the base
 * class for exception and count handling. It also builds the readable text for the rule from its
 * unit and interval.
 */
package com.nhn.android.calendar.recurrence;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.iterator.DailyIterator;
import com.nhn.android.calendar.recurrence.iterator.RecurrenceIterator;
import com.nhn.android.calendar.startday.DayStartCalculator;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.List;

public class DailyRecurrence extends AbstractRecurrence {

    public DailyRecurrence(final DateRange dateRange, final RecurrenceRule rule) {
        super(dateRange, rule);
    }

    private List<DateRange> collectDates(final DateRange startFrom, final int count) {
        // The first period comes from DayStartCalculator, given this recurrence and the query
        // range.
        DateRange firstDate = new DayStartCalculator(this, startFrom).getStartPeriod();

        final RecurrenceIterator iterator = new DailyIterator(rule, firstDate, startFrom);
        return collectOccurrences(iterator, count);
    }

    @Override
    public List<DateRange> collectDates(final CalendarDate date, final int count) {
        // The search window runs from the date to 1000 days later; e.g. starting 1 January it ends
        // 1000 days on, and the count cap still applies inside that window.
        final DateRange dateRange = new DateRange(date, date.plusDays(1000));
        return collectDates(dateRange, count);
    }

    @Override
    public List<DateRange> collectNext(final DateRange startFrom) {
        // A count of 0 returns every occurrence in the clamped range.
        return collectDates(adjustOccurrence(startFrom), 0);
    }

    @Override
    public String getDescription() {
        String dailyDescription;

        // Hundred-based units always use the numbered form; e.g. interval 100 gives the daybyday
        // text formatted with 100.
        if (rule.getUnit().isHundredBased()) {
            dailyDescription = String.format(ResourceUtils.getString(R.string.recurrence_daybyday), rule.getInterval());
        } else {
            StringBuilder descriptionBuilder = new StringBuilder();
            // Only intervals above 1 get the cycle prefix before the numbered form; an interval of
            // 1 or less reads as every day.
            if (rule.getInterval() > 1) {
                descriptionBuilder.append(ResourceUtils.getString(R.string.recurrence_cycle));
                descriptionBuilder.append(String.format(ResourceUtils.getString(R.string.recurrence_daybyday), rule.getInterval()));
            } else {
                descriptionBuilder.append(ResourceUtils.getString(R.string.recurrence_everyday));
            }

            dailyDescription = descriptionBuilder.toString();
        }
        return dailyDescription;
    }
}
