/*
 * Answers holiday and annual-event questions for calendar views from EventYearCache, which groups
 * SortableSchedule lists by year and then by a long day key. getDayStatus and hasSchedule read one
 * day's list, and hasVisibleEvent decides whether any entry counts as a holiday.
 * addSchedulesInRange walks the cached days between two dates and appends at most one
 * AnnualSchedule per day to that day's week bucket in a caller-supplied map. When the range
 * crosses a year boundary, it also scans the end year. clearCache only calls EventYearCache's
 * static clear.
 */
package com.nhn.android.calendar.annual;

import android.support.v4.util.LongSparseArray;

import com.nhn.android.calendar.data.EventYearCache;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.schedule.AnnualSchedule;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.schedule2.HolidayInfo;
import com.nhn.android.calendar.schedule2.SortableSchedule;
import com.nhn.android.calendar.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DayScheduleCache {

    /**
     * One instance shared by every static method here.
     */
    private static EventYearCache cache = new EventYearCache();

    public static void clearCache() {
        EventYearCache.clearCache();
    }

    public static HolidayInfo getDayStatus(int year, long timeToDays) {

        LongSparseArray<ArrayList<SortableSchedule>> eventsOfYear = cache.getEventsByYear(year);
        // A day with no entry gives null, which the ListUtils check treats like an empty list, so
        // the new HolidayInfo is returned unchanged.
        ArrayList<SortableSchedule> daySchedule = eventsOfYear.get(timeToDays);
        HolidayInfo holidayInfo = new HolidayInfo();

        if (!ListUtils.isNullOrEmpty(daySchedule)) {
            if (hasVisibleEvent(daySchedule)) {
                holidayInfo.isHoliday = true;
            }
            // The first entry's note is used even when no entry is a holiday, so a non-holiday
            // annual event still labels the day.
            holidayInfo.annualEvent = daySchedule.get(0).note;
        }

        return holidayInfo;
    }

    public static boolean hasSchedule(CalendarDate date) {
        LongSparseArray<ArrayList<SortableSchedule>> eventsOfYear = cache.getEventsByYear(date.getYear());
        ArrayList<SortableSchedule> daySchedule = eventsOfYear.get(date.getTime());

        return hasVisibleEvent(daySchedule);
    }

    /**
     * Returns true as soon as one entry's kind reports isHoliday; null or empty lists give false.
     */
    public static boolean hasVisibleEvent(ArrayList<SortableSchedule> daySchedule) {
        if (!ListUtils.isNullOrEmpty(daySchedule)) {
            for (SortableSchedule schedule : daySchedule) {
                if (schedule.kind.isHoliday()) {
                    return true;
                }
            }

        }
        return false;
    }

    public static HolidayInfo getDayStatusFor(CalendarDate date) {
        return getDayStatus(date.getYear(), date.getTime());
    }

    public static void addSchedulesInRange(CalendarDate start, CalendarDate end, HashMap<Long, ArrayList<ScheduleItemView>> map, int weekStartDate) {
        int calendarYear = start.getYear();
        LongSparseArray<ArrayList<SortableSchedule>> eventsOfYear = cache.getEventsByYear(calendarYear);
        // This index is where the scan of the start year begins; if findIndexOfKey returns a
        // negative value, addSchedulesFrom adds nothing for that year.
        int index = ListUtils.findIndexOfKey(eventsOfYear, start.getMillis());
        addSchedulesFrom(start, end, map, weekStartDate, eventsOfYear, index);

            /* Next Year */
        int workingYear = end.getYear();
        // When the range ends in a later year, that year is scanned from its first key, and the
        // start and end bounds still filter its days.
        if (calendarYear != workingYear) {
            calendarYear = workingYear;
            eventsOfYear = cache.getEventsByYear(calendarYear);
            int zeroIdx = 0;
            addSchedulesFrom(start, end, map, weekStartDate, eventsOfYear, zeroIdx);
        }
    }

    public static void addSchedulesFrom(CalendarDate start, CalendarDate end, HashMap<Long, ArrayList<ScheduleItemView>> map,
                                         int weekStartDate,
                                         LongSparseArray<ArrayList<SortableSchedule>> eventsOfYear, int i) {
        // LongSparseArray keeps its keys in ascending order. The scan can therefore skip keys
        // before start and stop at the first key at or past end, which is exclusive.
        if (i >= 0) {
            ArrayList<SortableSchedule> daySchedule;
            long key;
            int size = eventsOfYear.size();
            for (; i < size; i++) {
                key = eventsOfYear.keyAt(i);
                if (key >= start.getMillis()) {
                    if (key < end.getMillis()) {
                        daySchedule = eventsOfYear.valueAt(i);

                        for (SortableSchedule event : daySchedule) {
                            if (event.note == null || event.note.length() == 0) {
                                continue;
                            }

                            // setDayOfWeek or moveToWeekday is applied to the copy() result
                            // instead of to event.calendar.
                            CalendarDate workingDate = event.calendar.copy();

                            // A weekStartDate of 1 aligns the date with setDayOfWeek(1), and any
                            // other value uses moveToWeekday(1). The millis of the aligned date
                            // are the map key, so the caller's map must be keyed the same way.
                            ArrayList<ScheduleItemView> matchingRawList = map.get(
                                    (weekStartDate == 1 ? workingDate.setDayOfWeek(1) : workingDate.moveToWeekday(1)).getMillis());

                            // Days whose week is absent from the map get nothing; events with
                            // empty notes are skipped before this point.
                            if (matchingRawList != null) {
                                AnnualSchedule annualScheduleView = new AnnualSchedule(event);

                                matchingRawList.add(annualScheduleView);
                                break; // one event per day
                            }
                        }
                    } else {
                        break; // reached end
                    }
                }
            }
        }
    }


}
