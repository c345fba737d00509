/*
 * Holds one annual event's date, kind and note, and orders such entries by the priority of their
 * HolidayType.
 */
package com.nhn.android.calendar.schedule2;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.HolidayType;
import com.nhn.android.calendar.model.AnnualEvent;

public class SortableSchedule implements Comparable {

    // 담을 정보는 공휴일이다.
    public String note = "";
    public HolidayType kind = HolidayType.NATIONAL;
    public CalendarDate calendar;

    public static SortableSchedule fromSchedule(AnnualEvent e) {
        SortableSchedule sortableSchedule = new SortableSchedule();
        sortableSchedule.calendar = new CalendarDate(e.eventDate);
        sortableSchedule.kind = e.eventType;

        // CONSECUTIVE entries keep the empty note, so their event name is dropped.
        if (sortableSchedule.kind == HolidayType.CONSECUTIVE) {
            return sortableSchedule;
        }
        sortableSchedule.note = e.eventName;

        return sortableSchedule;
    }

    public int compareKind(SortableSchedule scheduleHolder) {
        // Returns the sign of the priority difference as -1, 0 or 1. A lower priority value sorts
        // first, and equal kinds compare as 0 whatever their dates.
        int result = kind.getPriority() - scheduleHolder.kind.getPriority();
        if (result > 0)
            return 1;
        else if (result < 0)
            return -1;

        return 0;
    }

    @Override
    public int compareTo(Object obj) {
        // The cast means comparing with anything other than a SortableSchedule throws
        // ClassCastException.
        return compareKind((SortableSchedule) obj);
    }
}
