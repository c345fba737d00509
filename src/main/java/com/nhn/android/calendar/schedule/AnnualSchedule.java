/*
 * Wraps a SortableSchedule as an ANNUAL ScheduleItem that covers one day: start is the source
 * calendar value and end is derived from it at the end of that day. The source kind's lunar flag
 * picks between two colour ids and also decides what getMonth returns.
 */
package com.nhn.android.calendar.schedule;

import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.schedule2.SortableSchedule;

public class AnnualSchedule extends ScheduleItem {
    boolean lunarCalendar = false;

    public AnnualSchedule(SortableSchedule schedule) {
        key = -1;
        type = EventType.ANNUAL;
        content = schedule.note;
        colorId = 35;
        lunarCalendar = schedule.kind.isLunar();
        if (schedule.kind.isLunar()) {
            colorId = 36;
        }
        color = 501;
        originStart = schedule.calendar;
        originEnd = schedule.calendar.copy().setEndOfDay();

        // start, end and recurrenceEnd are given the same object references as originStart and
        // originEnd, so changing one through either field is seen through the other.
        start = originStart;
        end = originEnd;
        firstOccurrence = false;
        recurrenceEnd = originStart;
    }

    /**
     * Lunar entries return a fixed value; solar entries return the dark colour for colorId.
     */
    @Override
    public int getMonth() {
        return lunarCalendar ? -2424569 : CalendarColors.getDarkColor(colorId);
    }
}
