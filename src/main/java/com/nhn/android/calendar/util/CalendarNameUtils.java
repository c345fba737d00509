/*
 * A static-only helper. null gives "", and each run of CR/LF becomes one space, e.g. "a\r\n\nb "
 * gives "a b".
 */
package com.nhn.android.calendar.util;

/**
 * Calendar names as they are stored: line breaks become spaces and the ends are trimmed.
 */
public class CalendarNameUtils {
    private CalendarNameUtils() {
    }

    public static String normalize(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[\\r\\n]+", " ").trim();
    }
}
