package com.nhn.android.calendar.model;

import com.nhn.android.calendar.event.ContainerType;

public class CalendarWrapper{

    private ContainerType calendarType;
    /**
     * Protected so subclasses can read the selection; only setSelected writes it here.
     */
    protected boolean selected;

    public CalendarWrapper(ContainerType type) {
        calendarType = type;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCalendar() {
        // Each isX method asks the matching ContainerType constant whether it matches the stored
        // type; the type is fixed at construction, so the answers never change.
        return ContainerType.CALENDAR.matches(calendarType);
    }

    public boolean isEvent() {
        return ContainerType.EVENT.matches(calendarType);
    }

    public boolean isColorGroup() {
        return ContainerType.COLOR_GROUP.matches(calendarType);
    }

    public boolean isTodoGroup() {
        return ContainerType.TODO_GROUP.matches(calendarType);
    }

    public boolean isTodo() {
        return ContainerType.TODO.matches(calendarType);
    }

    public boolean isTodoMemo() {
        return ContainerType.TODO_MEMO.matches(calendarType);
    }

    public ContainerType getCalendarType() {
        return calendarType;
    }

    @Override
    public String toString() {
        // A null type prints as the text null instead of throwing.
        return calendarType != null ? calendarType.toString() : "null";
    }
    

}
