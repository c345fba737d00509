/*
 * A DateRange for a recurrence with no real end. The single-argument constructor fills the end
 * with the shared OPEN_END_DATE sentinel, and clampEnd lets callers detect a range whose end
 * already reaches that sentinel.
 */
package com.nhn.android.calendar.recurrence;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;

/**
 * 종료가 없는 반복 날짜입니다.
 */
public class OpenEndedRecurrence extends DateRange {

    /** 9999-12-31 */
    public static final CalendarDate OPEN_END_DATE = new CalendarDate("9999-12-31 23:59:59", false);

    public OpenEndedRecurrence() {
        super();
    }

    public OpenEndedRecurrence(CalendarDate start) {
        super(start, OPEN_END_DATE);
    }

    public OpenEndedRecurrence(CalendarDate start, CalendarDate end) {
        super(start, end);
    }

    /**
     * 종료 날짜가 OPEN_END_DATE 이후인지 여부를 반환합니다.
     */
    public boolean clampEnd() {
        return end != null && end.isNotBefore(OPEN_END_DATE, true);
    }
}
