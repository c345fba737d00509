/*
 * Yields monthly occurrences by choosing an iterator from the rule's month frequency. The choices
 * are nth weekday, last weekday, day of month, or a yearly-day iterator when THE_DAY has a by-day
 * value. Each iterator starts from a copy of the series start and is drained by the base class,
 * which skips exception dates and honours the count. getDescription joins the interval wording
 * with the frequency's own text for the start date.
 */
package com.nhn.android.calendar.recurrence;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.iterator.DayOfMonthIterator;
import com.nhn.android.calendar.recurrence.iterator.NthWeekdayIterator;
import com.nhn.android.calendar.recurrence.iterator.WeekdayOfMonthIterator;
import com.nhn.android.calendar.recurrence.iterator.YearlyDayIterator;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.List;

public class MonthlyRecurrence extends AbstractRecurrence {

    public MonthlyRecurrence(final DateRange dateRange, final RecurrenceRule rule) {
        super(dateRange, rule);
    }

    private List<DateRange> collectDates(final DateRange startFrom, final int count) {
        List<DateRange> occurrences;

        // A copy, so the iterators do not receive the stored start object.
        DateRange firstDate = getStart().copy();
        switch (rule.getFrequency()) {
            case NTH_DAY_OF_WEEK:
                occurrences = collectOccurrences(new NthWeekdayIterator(rule, firstDate, startFrom), count);
                break;
            case LAST_DAY_OF_WEEK:
                occurrences = collectOccurrences(new WeekdayOfMonthIterator(rule, firstDate, startFrom), count);
                break;
            case LAST_DAY:
                // LAST_DAY shares the day-of-month iterator with THE_DAY when THE_DAY has no
                // by-day value.
                occurrences = collectOccurrences(new DayOfMonthIterator(rule, firstDate, startFrom), count);
                break;
            case THE_DAY:
                // With a by-day value, THE_DAY uses the yearly-day iterator instead.
                if (rule.getByDay() == null) {
                    occurrences = collectOccurrences(new DayOfMonthIterator(rule, firstDate, startFrom), count);
                } else {
                    occurrences = collectOccurrences(new YearlyDayIterator(rule, firstDate, startFrom), count);
                }
                break;
            default:
                // Any other frequency yields an empty list rather than an error.
                occurrences = new ArrayList<DateRange>();
                break;
        }
        return occurrences;
    }

    @Override
    public List<DateRange> collectDates(final CalendarDate date, final int count) {
        // The search window is 400 months from the date; a count of 0 collects everything inside
        // it.
        final DateRange dateRange = new DateRange(date, date.plusMonths(400));
        return collectDates(dateRange, count);
    }

    @Override
    public List<DateRange> collectNext(final DateRange startFrom) {
        // The query range's end is clamped to the rule's period, then collection runs without a
        // limit.
        return collectDates(adjustOccurrence(startFrom), 0);
    }

    @Override
    public String getDescription() {
        StringBuilder descriptionBuilder = new StringBuilder();
        // An interval of 3 gives the cycle text, then "3", then the monthbymonth text; an interval
        // of 1 or less gives the every-month text. The frequency text follows after a space.
        if (rule.getInterval() > 1) {
            descriptionBuilder.append(ResourceUtils.getString(R.string.recurrence_cycle));
            descriptionBuilder.append(rule.getInterval());
            descriptionBuilder.append(ResourceUtils.getString(R.string.recurrence_monthbymonth));
        } else {
            descriptionBuilder.append(ResourceUtils.getString(R.string.recurrence_everymonth));
        }
        return descriptionBuilder.append(" ").append(rule.getFrequency().toText(getStart(), rule.getUnit())).toString();
    }

}
