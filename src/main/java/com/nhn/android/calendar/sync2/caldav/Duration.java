/*
 * Holds a signed duration split into weeks, days, hours, minutes and seconds. parse fills the
 * fields from text, and then applyTo shifts a Calendar by them or getMillis turns them into
 * milliseconds. One leading sign applies to every field. The fields are public and are reset at
 * the start of each parse, so one instance can be reused for several texts.
 */
package com.nhn.android.calendar.sync2.caldav;

import java.util.Calendar;

/**
 * An RFC 2445 duration value ("P1W", "-PT15M", "P1DT2H", "PT3600S"...) as the device calendar
 * stores it, applied to a Calendar.
 */
public class Duration {

    public int sign = 1;
    public int weeks;
    public int days;
    public int hours;
    public int minutes;
    public int seconds;

    public Duration() {
    }

    /**
     * Reads the duration text; a malformed text throws IllegalArgumentException.
     */
    public void parse(String str) {
        sign = 1;
        weeks = days = hours = minutes = seconds = 0;
        // A null or empty text leaves a zero duration instead of throwing.
        if (str == null || str.length() == 0) {
            return;
        }
        int index = 0;
        char c = str.charAt(0);
        if (c == '-') {
            sign = -1;
            index++;
        } else if (c == '+') {
            index++;
        }
        if (index >= str.length() || str.charAt(index) != 'P') {
            throw new IllegalArgumentException("Duration.parse(str='" + str + "') expected 'P' at index=" + index);
        }
        index++;
        // Digits accumulate in n until a unit letter stores them in its field and resets n; for
        // example, "P1DT2H" gives days=1 and hours=2.
        int n = 0;
        for (; index < str.length(); index++) {
            c = str.charAt(index);
            if (c >= '0' && c <= '9') {
                n = n * 10 + (c - '0');
            } else if (c == 'W') {
                weeks = n;
                n = 0;
            } else if (c == 'H') {
                hours = n;
                n = 0;
            } else if (c == 'M') {
                minutes = n;
                n = 0;
            } else if (c == 'S') {
                seconds = n;
                n = 0;
            } else if (c == 'D') {
                days = n;
                n = 0;
            } else if (c == 'T') {
                // time part follows
            } else {
                throw new IllegalArgumentException("Duration.parse(str='" + str + "') unexpected char '" + c + "' at index=" + index);
            }
        }
    }

    /**
     * Adds the duration to the calendar.
     */
    public void applyTo(Calendar cal) {
        // Weeks are added as 7 days each through Calendar.add, so a day here follows the
        // calendar's own day length, while getMillis counts every day as 86400 seconds.
        cal.add(Calendar.DAY_OF_MONTH, sign * weeks * 7);
        cal.add(Calendar.DAY_OF_MONTH, sign * days);
        cal.add(Calendar.HOUR, sign * hours);
        cal.add(Calendar.MINUTE, sign * minutes);
        cal.add(Calendar.SECOND, sign * seconds);
    }

    public long getMillis() {
        // Example: "-PT15M" gives sign -1, so factor is -1000 and 15*60 = 900 seconds, which makes
        // -900000 ms.
        long factor = 1000 * sign;
        return factor * ((7 * 24 * 60 * 60 * weeks) + (24 * 60 * 60 * days) + (60 * 60 * hours) + (60 * minutes) + seconds);
    }
}
