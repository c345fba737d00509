package com.nhn.android.calendar.recurrence;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;

import java.util.List;
import java.util.Set;

/**
 * A repeating schedule that expands into date ranges, skipping exception dates.
 */
public interface Recurrence {

    Recurrence addExceptions(final List<CalendarDate> exceptions);

    /**
     * count가 양수인 경우 해당 개수의 occurrence list 반환한다.
     *
     * @return occurrence list
     */
    List<DateRange> collectDates(CalendarDate date, int count);

    Set<CalendarDate> getExceptions();

    OpenEndedRecurrence getCalendar();

    List<DateRange> collectNext(final DateRange startFrom);

    DateRange getStart();

    RecurrenceRule getRule();

    /**
     * 반복 주기 확인용 설명문<br>
     */
    String getDescription();

    /** The occurrences that overlap the range. */
    default List<DateRange> getOccurrencesIn(DateRange range) {
        return collectNext(range);
    }

    default List<DateRange> getOccurrences(DateRange range) {
        return collectNext(range);
    }

    default List<DateRange> occurrencesIn(DateRange range) {
        return collectNext(range);
    }

    /** Up to count occurrences (all when count is 0) from the date on. */
    default List<DateRange> getOccurrencesFrom(CalendarDate date, int count) {
        return collectDates(date, count);
    }

    /** Adds the dates whose occurrences are skipped. */
    default Recurrence setExceptionDates(List<CalendarDate> exceptions) {
        return addExceptions(exceptions);
    }

    default Recurrence applyExceptions(List<CalendarDate> exceptions) {
        return addExceptions(exceptions);
    }

    /** The first occurrence. */
    default DateRange getRange() {
        return getStart();
    }

    /** The repeat unit (day, week, month, year). */
    default RecurrenceType getRepeatType() {
        return getRule().getUnit();
    }
}
