package com.nhn.android.calendar.ui.widget;

import com.nhn.android.calendar.schedule2.ScheduleDetail;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders schedules by title; a null on either side counts as equal.
 */
public class EventTitleComparator implements Serializable, Comparator {
    private static final long serialVersionUID = 3958973243987543657L;

    public int compareTitles(ScheduleDetail body, ScheduleDetail body2) {
        // Null or identical entries return 0, so nulls never move during a sort.
        if (body == null || body2 == null || body == body2) {
            return 0;
        }

        return body.getEventData().getSchedule().content.compareTo(body2.getEventData().getSchedule().content);
    }


    @Override
    public int compare(Object body1, Object body2) {
        return compareTitles((ScheduleDetail) body1, (ScheduleDetail) body2);
    }
}
