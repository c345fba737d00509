/*
 * Caches the annual events of each year for the country derived from the current time zone,
 * grouped by day and kept sorted within each day. getEventsByYear takes the lock on the shared
 * static map, loads a missing year through loadYear and returns the cached map on later calls.
 * clearCache empties the map so the next request reloads. Because the cache is static, every
 * instance shares it.
 */
package com.nhn.android.calendar.data;

import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.AnnualEventDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.HolidayType;
import com.nhn.android.calendar.model.AnnualEvent;
import com.nhn.android.calendar.schedule2.SortableSchedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

public class EventYearCache {
    /**
     * Maps a year to a map of day time to the sorted schedules of that day, and is guarded by its
     * own monitor.
     */
    private static SparseArray<LongSparseArray<ArrayList<SortableSchedule>>> yearCache = new SparseArray<LongSparseArray<ArrayList<SortableSchedule>>>();
    private AnnualEventDao dbHelper = new AnnualEventDao();

    public static void clearCache() {
        // the views load years on their own threads while the holiday download clears
        synchronized (yearCache) {
            yearCache.clear();
        }
    }
    
    private void addSorted(LongSparseArray<ArrayList<SortableSchedule>> byDay, Long day, SortableSchedule sortableSchedule) {
        ArrayList<SortableSchedule> schedules = byDay.get(day);
        boolean createNew = schedules == null;
        if (createNew) {
            schedules = new ArrayList<SortableSchedule>();
            byDay.put(day, schedules);
        }
        synchronized (schedules) {
            schedules.add(sortableSchedule);
        }
        // A new list holds a single item and needs no sort; an existing list is re-sorted after
        // each add so it stays in SortableSchedule's natural order.
        if (!createNew) {
            Collections.sort(schedules);
        }
    }

    private LongSparseArray<ArrayList<SortableSchedule>> loadYear(int year) {
        LongSparseArray<ArrayList<SortableSchedule>> byDay = new LongSparseArray<ArrayList<SortableSchedule>>();
        // The empty map is cached before it is filled; this runs only under the yearCache lock
        // taken in getEventsByYear, so no reader sees it half built.
        yearCache.put(year, byDay);

        TimeZone local = TimeZoneManager.getInstance().getTimeZone();
        String countryCode = HolidayType.toCountryCode(new LocationRepository().getCityNameByKey(local.getID()));
        // The country code comes from the city name stored for the time zone id; when it is null
        // the year stays cached empty until clearCache.
        if (countryCode != null) {
            CalendarDate dateFrom = new CalendarDate(year + "-01-01 00:00:00");
            CalendarDate dateTil = new CalendarDate(year + "-12-31 23:59:59");

            for (AnnualEvent annualEvent : dbHelper.findAnnualEvents(countryCode, dateFrom, dateTil)) {
                SortableSchedule sortableSchedule = SortableSchedule.fromSchedule(annualEvent);
                // Times other than midnight are cut to the start of their day so every event of
                // one day shares the same key.
                if (!sortableSchedule.calendar.isMidnight()) {
                    sortableSchedule.calendar.truncateToDay();
                }

                addSorted(byDay, sortableSchedule.calendar.getTime(), sortableSchedule);
            }
        }
        return byDay;
    }

    public LongSparseArray<ArrayList<SortableSchedule>> getEventsByYear(int year) {
        synchronized (yearCache) {
            LongSparseArray<ArrayList<SortableSchedule>> byDay = yearCache.get(year);
            if (byDay == null) {
                byDay = loadYear(year);
            }
            return byDay;
        }
    }
}
