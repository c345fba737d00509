/*
 * Yearly recurrence: picks one iterator for the rule and collects its dates within a window. Lunar
 * rules (isUnit) use LunarDayIterator. The others are chosen by the rule's RecurrenceMonthType,
 * each iterator stepping by years from a copy of this recurrence's start period. getDescription
 * renders the same split as localized text.
 */
package com.nhn.android.calendar.recurrence;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.recurrence.iterator.LastDayOfMonthIterator;
import com.nhn.android.calendar.recurrence.iterator.LastWeekdayOfMonthIterator;
import com.nhn.android.calendar.recurrence.iterator.LunarDayIterator;
import com.nhn.android.calendar.recurrence.iterator.NthWeekdayOfMonthIterator;
import com.nhn.android.calendar.recurrence.iterator.YearlyMonthIterator;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.List;

public class YearlyRecurrence extends AbstractRecurrence {

    public YearlyRecurrence(DateRange period, RecurrenceRule rule) {
        super(period, rule);
    }

    private List<DateRange> collectDates(DateRange adjustedRange, int limit) {
        // Each call hands its iterator a fresh copy of the start period.
        DateRange period = getStart().copy();
        if (rule.isUnit()) {
            return collectOccurrences(new LunarDayIterator(rule, period, adjustedRange), limit);
        }

        // rule.getFrequency() must not be null: switching on a null enum throws
        // NullPointerException.
        switch (rule.getFrequency()) {
            case THE_DAY:
                // A THE_DAY rule without byDay has no break here and falls through to the LAST_DAY
                // case, so it is collected as the last day of the month.
                if (rule.getByDay() != null) {
                    return collectOccurrences(new YearlyMonthIterator(rule, period, adjustedRange), limit);
                }
            case LAST_DAY:
                return collectOccurrences(new LastDayOfMonthIterator(rule, period, adjustedRange), limit);
            case NTH_DAY_OF_WEEK:
                return collectOccurrences(new NthWeekdayOfMonthIterator(rule, period, adjustedRange), limit);
            case LAST_DAY_OF_WEEK:
                return collectOccurrences(new LastWeekdayOfMonthIterator(rule, period, adjustedRange), limit);
            default:
                return new ArrayList<DateRange>();
        }
    }

    @Override
    public List<DateRange> collectDates(CalendarDate start, int limit) {
        // Searches from a given start cover 400 years.
        CalendarDate end = start.plusYears(400);
        return collectDates(new DateRange(start, end), limit);
    }

    @Override
    public List<DateRange> collectNext(DateRange period) {
        return collectDates(adjustOccurrence(period), 0);
    }

    @Override
    public String getDescription() {
        if (rule.isUnit()) {
            // Lunar rules show the start's lunar month and day; the others append the frequency's
            // text, which for a YEAR unit also names the month.
            return ResourceUtils.getString(R.string.recurrence_everyyear) + getStart().getStart().toLunar()
                                                                                       .getLunarMonthDay();
        } else {
            return ResourceUtils.getString(R.string.recurrence_everyyear) + " " + rule.getFrequency()
                                                                                      .toText(getStart(),
                                                                                              rule.getUnit());
        }
    }
}
