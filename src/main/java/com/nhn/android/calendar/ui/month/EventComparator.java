package com.nhn.android.calendar.ui.month;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.schedule.Schedule;

import java.util.Comparator;

final class EventComparator implements Comparator {
	// order by schedule id, then by start date
	public int compareEvents( final Schedule lhs, final Schedule rhs ) {
		// Events with the same id and the same start date compare as 0, which makes EventSorter's
		// TreeSet treat them as duplicates.
		int result = Long.valueOf(lhs.getScheduleId()).compareTo(Long.valueOf(rhs.getScheduleId()));
		if ( result == 0 ) {
			final CalendarDate startDateLhs = lhs.getStartDate(true);
			final CalendarDate startDateRhs = rhs.getStartDate(true);
			if ( startDateLhs.compareToDate(startDateRhs) == 0 ) {
				// same id, but on the same day -- aka duplicate date
				result = 0;
			} else{
				// When the start dates differ, the order comes from getStart(), not from the
				// getStart(true) values compared above.
				result = lhs.getStart().compareToDate( rhs.getStart() );
			}
		}

		return result;
	}

	@Override
	public int compare(Object left,Object right) {
		return this.compareEvents(  (Schedule) left, (Schedule)right );
	}
}
