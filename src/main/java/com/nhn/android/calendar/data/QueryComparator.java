package com.nhn.android.calendar.data;

import com.nhn.android.calendar.model.EventAlarm;

import java.util.Comparator;

class QueryComparator implements Comparator {
    final ScheduleService scheduleService;

    QueryComparator(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }

    /**
     * Orders by notifyType value ascending. Equal values return -1 rather than 0, so the result
     * depends on argument order for ties.
     */
    public int compareQueries(EventAlarm alarmInfo1, EventAlarm alarmInfo2) {
        if (alarmInfo1.notifyType.getCode() > alarmInfo2.notifyType.getCode()) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // Casts without checking; only EventAlarm elements may be sorted with this comparator.
        EventAlarm alarmInfo1 = (EventAlarm) obj1;
        EventAlarm alarmInfo2 = (EventAlarm) obj2;
        return compareQueries(alarmInfo1, alarmInfo2);
    }
}
