/*
 * Holds a zone id and whether the user fixed it, and builds a java.util.TimeZone from the id on
 * each call.
 */
package com.nhn.android.calendar.date;

import java.util.TimeZone;

/**
 * The time zone a schedule is shown in, and whether it was fixed by the user rather than taken
 * from the device.
 */
public class TimeZoneInfo {
    private final String zoneId;
    private final boolean fixed;

    public TimeZoneInfo(String zoneId, boolean fixed) {
        this.zoneId = zoneId;
        this.fixed = fixed;
    }

    public String getZoneId() {
        return zoneId;
    }

    public boolean isFixed() {
        return fixed;
    }

    /**
     * An unknown id yields the GMT zone, as TimeZone.getTimeZone does.
     */
    public TimeZone getTimeZone() {
        return TimeZone.getTimeZone(zoneId);
    }
}
