package com.nhn.android.calendar.ui.widget;

import com.nhn.android.calendar.schedule2.ScheduleDetail;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders schedules by title; null entries come before all others.
 */
public class EventTitleComparator implements Serializable, Comparator {
    private static final long serialVersionUID = 3958973243987543657L;

    public int compareTitles(ScheduleDetail body, ScheduleDetail body2) {
        // Identical entries return 0; a null entry orders before any non-null entry.
        if (body == body2) {
            return 0;
        }
        if (body == null) {
            return -1;
        }
        if (body2 == null) {
            return 1;
        }

        return body.getEventData().getSchedule().content.compareTo(body2.getEventData().getSchedule().content);
    }


    @Override
    public int compare(Object body1, Object body2) {
        return compareTitles((ScheduleDetail) body1, (ScheduleDetail) body2);
    }
}
