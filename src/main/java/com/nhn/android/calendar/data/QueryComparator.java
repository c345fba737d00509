package com.nhn.android.calendar.data;

import com.nhn.android.calendar.model.EventAlarm;

import java.util.Comparator;

class QueryComparator implements Comparator {
    final ScheduleService scheduleService;

    QueryComparator(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }

    /**
     * Orders by notifyType value ascending. Equal values return 0, so the result does not
     * depend on argument order for ties.
     */
    public int compareQueries(EventAlarm alarmInfo1, EventAlarm alarmInfo2) {
        if (alarmInfo1.notifyType.getCode() > alarmInfo2.notifyType.getCode()) {
            return 1;
        } else if (alarmInfo1.notifyType.getCode() < alarmInfo2.notifyType.getCode()) {
            return -1;
        } else {
            return 0;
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
