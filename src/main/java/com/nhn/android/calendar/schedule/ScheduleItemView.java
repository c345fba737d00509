/*
 * Contract for a schedule item shown in calendar views, widened with default methods that map
 * other names onto the core getters. Several defaults reuse the colour getters: background and
 * line colour come from getYear, and text colour from getDay. copy and copyItem both delegate to
 * copyView.
 */
package com.nhn.android.calendar.schedule;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.EventType;

public interface ScheduleItemView extends Cloneable {

    long getKey();

    void setStart(CalendarDate start);

    void setEnd(CalendarDate end);

    CalendarDate getStart();

    CalendarDate getEnd();

    String getContent();

    EventType getType();

    boolean isExcluded();

    String getMemo();

    boolean isAllDay();

    ScheduleItemView copyView();

    boolean isEditable();

    int getColor();

    CalendarType getSource();

    CalendarDate getOriginStart();

    CalendarDate getOriginEnd();

    CalendarDate getRecurrenceEnd();

    boolean isFirstOccurrence();

    int getYear();

    int getMonth();

    int getDay();

    default EventType getEventType() {
        return getType();
    }

    default CalendarDate getStartDate() {
        return getStart();
    }

    default CalendarDate getEndDate() {
        return getEnd();
    }

    default ScheduleItemView copy() {
        return copyView();
    }

    default long getId() {
        return getKey();
    }

    default String getTitle() {
        return getContent();
    }

    default int getBackgroundColor() {
        return getYear();
    }

    default int getTextColor() {
        return getDay();
    }

    /** Fill of the item's bar in the month view. */
    default int getLineColor() {
        return getYear();
    }

    /** Text on the item's bar, the text colour of its fill. */
    default int getBarTextColor() {
        return getTextColor();
    }

    default boolean isStrikeThrough() {
        // Always false unless isCompleted is overridden.
        return isCompleted();
    }

    /** An item whose start and end fall on different days. */
    default boolean isMultiDay() {
        // Uses isSameDay with true; a null start or end throws here, unlike in getDayCount.
        return !getStart().isSameDay(getEnd(), true);
    }

    default void setStartDate(CalendarDate start) {
        setStart(start);
    }

    default void setEndDate(CalendarDate end) {
        setEnd(end);
    }

    default boolean isCompleted() {
        return false;
    }

    default boolean isRepeat() {
        // An item counts as repeating whenever it has a recurrence end.
        return getRecurrenceEnd() != null;
    }

    default boolean isAnniversary() {
        return getType() == EventType.ANNIVERSARY;
    }

    default String getGroupName() {
        return null;
    }

    default ScheduleItemView copyItem() {
        return copyView();
    }

    /** Calendar days the item covers, counting both ends. */
    default int getDayCount() {
        // A missing start or end counts as one day. Otherwise the result is the absolute day
        // distance plus one, so a same-day item gives 1 and one ending two days later gives 3.
        return getStart() == null || getEnd() == null ? 1 : getStart().absDaysBetween(getEnd()) + 1;
    }

    default CalendarType getCalendarType() {
        return getSource();
    }

    default CalendarDate getDisplayStartDate() {
        return getStart();
    }

    default CalendarDate getDisplayEndDate() {
        return getEnd();
    }

    default CalendarDate getDueDate() {
        return getEnd();
    }

    /** When the item happens, for ordering. */
    default CalendarDate getTime() {
        return getStart();
    }

    /** Display priority of the item's type. */
    default Integer getPriority() {
        // Needs a non-null type.
        return getType().getPriority();
    }
}
