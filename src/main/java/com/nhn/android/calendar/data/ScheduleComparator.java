/*
 * Orders RepeatCalculator items for sorting, putting a higher repeat count first. Ties are broken
 * by the schedules' start dates through compareToDate, and count as equal when either start date
 * is null.
 */
package com.nhn.android.calendar.data;

import com.nhn.android.calendar.model.RepeatCalculator;

import java.util.Comparator;

class ScheduleComparator implements Comparator {
    final ScheduleService scheduleService;

    ScheduleComparator(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }

    /**
     * Example: counts 5 and 3 give -1, so the item with 5 sorts first; equal counts fall through
     * to the date comparison.
     */
    public int compareItems(RepeatCalculator repeatCalculator1, RepeatCalculator repeatCalculator2) {
        if (repeatCalculator1.getRepeatCount() > repeatCalculator2.getRepeatCount()) {
            return -1;
        } else if (repeatCalculator1.getRepeatCount() < repeatCalculator2.getRepeatCount()) {
            return 1;
        } else { // same repeatCount: compare by date
            if (repeatCalculator1.getSchedule().getStartDate() != null && repeatCalculator2.getSchedule().getStartDate() != null) {
                return repeatCalculator1.getSchedule().getStartDate().compareToDate(repeatCalculator2.getSchedule().getStartDate());
            } else {
                return 0;
            }
        }
    }

    /**
     * Casts both arguments, so anything other than a RepeatCalculator throws ClassCastException.
     */
    @Override
    public int compare(Object obj1, Object obj2) {
        RepeatCalculator repeatCalculator1 = (RepeatCalculator) obj1;
        RepeatCalculator repeatCalculator2 = (RepeatCalculator) obj2;
        return compareItems(repeatCalculator1, repeatCalculator2);
    }
}
