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

}
