/*
 * Gives the sort order for search results. Each item is keyed by its start date, or by its end
 * date when it has no start, and keys run in ascending order. The activity's sortList hands it to
 * Collections.sort, which is stable, so items with equal keys keep the order the searches returned
 * them in.
 */
package com.nhn.android.calendar.ui.search;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.schedule.ScheduleItemView;

import java.util.Comparator;

class DateComparator implements Comparator {
    final SearchViewActivity activity;

    DateComparator(SearchViewActivity searchViewActivity) {
        activity = searchViewActivity;
    }

    public int compareSchedules(ScheduleItemView item1, ScheduleItemView item2) {
        CalendarDate date1 = item1.getStart();
        CalendarDate date2 = item2.getStart();

        if (date1 == null) {
            date1 = item1.getEnd();
        }

        if (date2 == null) {
            date2 = item2.getEnd();
        }

        // An item with neither date sorts after every dated one: (undated, dated) gives 1 and
        // (dated, undated) gives -1, and two undated items compare equal.
        if (date1 == null && date2 == null) {
            return 0;
        }

        if (date1 == null) {
            return 1;
        }

        if (date2 == null) {
            return -1;
        }

        if (date1.isAfter(date2)) {
            return 1;
        }

        if (date1.isBefore(date2)) {
            return -1;
        }

        return 0;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareSchedules((ScheduleItemView) lhs, (ScheduleItemView) rhs);
    }
}
