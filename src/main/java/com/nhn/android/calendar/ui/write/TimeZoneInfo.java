/*
 * Holds a time zone's name, label and id, and resolves the TimeZone from zoneId on the first
 * request, caching it afterwards.
 */
package com.nhn.android.calendar.ui.write;

import java.util.TimeZone;

public class TimeZoneInfo {
    public String name;
    public String label;
    public String zoneId;
    private TimeZone timeZone;

    public TimeZone getTimeZone() {
        // Because of the cache, changing zoneId after the first call does not change what this
        // returns.
        if (timeZone == null) {
            timeZone = TimeZone.getTimeZone(zoneId);
        }
        return timeZone;
    }
}
