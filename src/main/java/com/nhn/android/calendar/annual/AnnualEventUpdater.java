/*
 * Starts an annual-event refresh for the country that matches the device's current time zone.
 * update() looks up the city for the time zone id, maps that city name to a country code through
 * HolidayType, and hands the code to an AnnualEventUpdateTask run in parallel. A blank time zone
 * id, or a city with no mapped country code, stops before the task is executed.
 */
package com.nhn.android.calendar.annual;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.LocationRepository;
import com.nhn.android.calendar.event.HolidayType;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhncorp.nelo2.android.NeloLog;

import org.apache.commons.lang3.StringUtils;

public class AnnualEventUpdater {

    private AnnualEventUpdateTask task;
    private LocationRepository locationRepository = new LocationRepository();

    private static final String TAG = CalendarLog.truncateTag("AnnualEventUpdater");
    private static final AnnualEventUpdater INSTANCE = null;

    private AnnualEventUpdater() {
    }

    public static AnnualEventUpdater getInstance() {
        return INSTANCE == null ? new AnnualEventUpdater() : INSTANCE;
    }

    private String toAnnualEventTimezone(String currentTimezone) {
        String cityName = locationRepository.getCityNameByKey(currentTimezone);
        return HolidayType.toCountryCode(cityName);
    }

    public void update() {
        String currentTimezone = TimeZoneManager.getInstance().getTimeZone().getID();
        if (StringUtils.isBlank(currentTimezone)) {
            NeloLog.warn(TAG, "AnnualEventUpdate failed, because tzId is null or empty");
            return;
        }

        // The task is created once per updater instance and reused by later update() calls on the
        // same instance.
        if (task == null) {
            task = new AnnualEventUpdateTask();
        }

        String annualSupportedTzId = toAnnualEventTimezone(currentTimezone);
        if (StringUtils.isBlank(annualSupportedTzId)) {
            NeloLog.warn(TAG, "AnnualEvent not supported TimezoneId(" + currentTimezone + ")");
            return;
        }

        task.executeParallel(toAnnualEventTimezone(currentTimezone));
    }
}
