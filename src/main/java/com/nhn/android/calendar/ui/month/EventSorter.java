/*
 * Orders a day's schedules. To-dos, anniversaries and schedules without a custom range keep their
 * input order at the front, and the rest follow sorted by EventComparator, by schedule id and then
 * by start.
 */
package com.nhn.android.calendar.ui.month;

import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.schedule.Schedule;

import java.util.ArrayList;
import java.util.TreeSet;

public class EventSorter {

	public static ArrayList<Schedule> sortEvents(final ArrayList<Schedule> events ) {
		// A TreeSet keeps only one of any schedules the comparator calls equal, such as the same
		// id starting on the same day.
		final TreeSet<Schedule> sortedEvents = new TreeSet<Schedule>( new EventComparator() );
		final ArrayList<Schedule> otherEvents = new ArrayList<Schedule>();
		for(final Schedule event : events) {
			if ( event.getType() == EventType.TODO || event.getType() == EventType.ANNIVERSARY || !event.hasCustomRange() ) {
				otherEvents.add( event );
			} else {
				sortedEvents.add( event );
			}

		}
		final ArrayList<Schedule> allEvents = otherEvents;
		allEvents.addAll( sortedEvents );
		return allEvents;
	}
}
