/*
 * Orders ScheduleItemView items. compare casts its arguments and calls compareEvents, which ranks
 * first by EventType.compareOrder. On a tie, and in ALL_DAY_AFTER_DATE also when that rank is
 * exactly 1, it hands off to compareForOrder, which puts all-day or timed items first according to
 * the SortOrder. The remaining ties go to compareByTimeThenKey, so equal times fall back to the
 * numeric key.
 */
package com.nhn.android.calendar.sort;

import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.schedule.ScheduleItemView;

import java.io.Serializable;
import java.util.Comparator;

public class EventComparator implements Serializable, Comparator {
    private static final long serialVersionUID = 3958973243987543657L;

    public enum SortOrder {
        DATE_AFTER_ALL_DAY, ALL_DAY_AFTER_DATE;
    }

    /**
     * Fixed at construction; the no-argument constructor picks DATE_AFTER_ALL_DAY.
     */
    private SortOrder order = SortOrder.DATE_AFTER_ALL_DAY;

    public EventComparator() {
        this(SortOrder.DATE_AFTER_ALL_DAY);
    }

    public EventComparator(SortOrder order) {
        this.order = order;
    }

    /**
     * In DATE_AFTER_ALL_DAY, ALLDAY-typed items come first. In ALL_DAY_AFTER_DATE, differing types
     * rank GENERAL, then ALLDAY, then ANNIVERSARY, then the rest; for example, ALLDAY against
     * ANNIVERSARY gives -1. Any pair that no branch decides drops to time then key.
     */
    private int compareForOrder(ScheduleItemView event, ScheduleItemView event2) {
        int result = -1;

        if (this.order == SortOrder.DATE_AFTER_ALL_DAY) {
            if (event.getEventType() == EventType.ALLDAY && event2.getEventType() == EventType.ALLDAY) {
                return compareByTimeThenKey(event, event2);
            } else if (event.getEventType() == EventType.ALLDAY) {
                return -1;
            } else if (event2.getEventType() == EventType.ALLDAY) {
                return 1;
            }
        } else if (this.order == SortOrder.ALL_DAY_AFTER_DATE) {
            // Two GENERAL events that are both timed sort by time; if exactly one is flagged
            // all-day, the timed one is put first.
            if (event.getEventType() == EventType.GENERAL && event2.getEventType() == EventType.GENERAL) {
                if (event.isAllDay() == false && event2.isAllDay() == false) {
                    return compareByTimeThenKey(event, event2);
                } else if (event.isAllDay() == true && event2.isAllDay() == true) {
                    // both flagged: sort by time then key
                    return compareByTimeThenKey(event, event2);
                } else {
                    // Here exactly one item is flagged all-day. For example, event all-day and
                    // event2 timed gives 1, which puts the timed one first.
                    return event.isAllDay() ? 1 : -1;
                }
            }

            if (event.getEventType() == event2.getEventType()) {
                return compareByTimeThenKey(event, event2);
            }

            if (event.getEventType() == EventType.GENERAL) {
                return -1;
            } else if (event2.getEventType() == EventType.GENERAL) {
                return 1;
            } else if (event.getEventType() == EventType.ALLDAY) {
                return -1;
            } else if (event2.getEventType() == EventType.ALLDAY) {
                return 1;
            } else if (event.getEventType() == EventType.ANNIVERSARY) {
                return -1;
            } else if (event2.getEventType() == EventType.ANNIVERSARY) {
                return 1;
            }
        }
        // Reached in DATE_AFTER_ALL_DAY when neither item is ALLDAY. Also reached in
        // ALL_DAY_AFTER_DATE when both types differ and fall outside GENERAL, ALLDAY and
        // ANNIVERSARY.
        result = compareByTimeThenKey(event, event2);

        return result;
    }

    /**
     * Equal times are broken by key, so items with distinct keys never compare as 0.
     */
    private int compareByTimeThenKey(ScheduleItemView event, ScheduleItemView event2) {
        int result = event.getTime().compareTo(event2.getTime());
        if (result == 0) {
            result = Long.valueOf(event.getKey()).compareTo(event2.getKey());
        }
        return result;
    }

    public int compareEvents(ScheduleItemView obj1, ScheduleItemView obj2) {
        // Only a result of 0, or exactly 1 under ALL_DAY_AFTER_DATE, is refined below. Any other
        // value is returned as compareOrder gave it.
        int typeComparatorResult = obj1.getEventType().compareOrder(obj2.getEventType());
        if (typeComparatorResult == 0) {
            if (obj1.getEventType() == EventType.ANNIVERSARY || obj1.getEventType() == EventType.TODO) {
                return this.compareForOrder(obj1, obj2);
            }

            if (this.order == SortOrder.DATE_AFTER_ALL_DAY) {
                // Within the same type rank, flagged all-day items precede timed ones. For
                // example, obj1 all-day and obj2 timed gives -1.
                if (obj1.isAllDay() && obj2.isAllDay()) {
                    return this.compareForOrder(obj1, obj2);
                } else if (obj1.isAllDay()) {
                    return -1;
                } else if (obj2.isAllDay()) {
                    return 1;
                } else {
                    return this.compareForOrder(obj1, obj2);
                }
            } else {
                return this.compareForOrder(obj1, obj2);
            }
        } else if (typeComparatorResult == 1 && this.order == SortOrder.ALL_DAY_AFTER_DATE) {
            return this.compareForOrder(obj1, obj2);
        }

        return typeComparatorResult;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Throws ClassCastException if either argument is not a ScheduleItemView.
        return compareEvents((ScheduleItemView) lhs, (ScheduleItemView) rhs);
    }

}
