/*
 * Holds one shared AlarmComparator instance, so callers sort alarm options without creating a new
 * comparator each time.
 */
package com.nhn.android.calendar.event;

import java.util.Comparator;

public class AlarmComparators {

    private static Comparator<AlarmOption> COMPARATOR = new AlarmComparator();

    public static Comparator<AlarmOption> getComparator() {
        return COMPARATOR;
    }

}
