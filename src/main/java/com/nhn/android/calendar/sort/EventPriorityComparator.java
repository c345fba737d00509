/*
 * Orders ScheduleItemView items by priority, then EventType.compareOrder, then time, then numeric
 * key. Each later step is used only when all earlier ones tie.
 */
package com.nhn.android.calendar.sort;

import com.nhn.android.calendar.schedule.ScheduleItemView;

import java.io.Serializable;
import java.util.Comparator;

public class EventPriorityComparator implements Serializable, Comparator {
    private static final long serialVersionUID = 3958973243987543657L;

    private int compareByTimeThenKey(ScheduleItemView event, ScheduleItemView event2) {
        int result = event.getTime().compareTo(event2.getTime());
        if (result == 0) {
            result = Long.valueOf(event.getKey()).compareTo(event2.getKey());
        }
        return result;
    }
    
    public int compareEventsByPriority(ScheduleItemView obj1, ScheduleItemView obj2) {
        // Priority decides first. For example, two items with equal priority, type rank and time
        // are ordered by key alone.
        int result = obj1.getPriority().compareTo(obj2.getPriority());
        if (result == 0) {
            result = obj1.getEventType().compareOrder(obj2.getEventType());
            if (result == 0) {
                result = compareByTimeThenKey(obj1, obj2);
            }
        } 
        
        return result;
    }
    
    @Override
    public int compare(Object lhs, Object rhs) {
        // Both arguments must be ScheduleItemView, or the cast throws ClassCastException.
        return compareEventsByPriority((ScheduleItemView) lhs, (ScheduleItemView) rhs);
    }
}
