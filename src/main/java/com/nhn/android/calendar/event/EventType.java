/*
 * Lists the kinds of calendar items with a numeric code and a display priority. Conversions go
 * from int codes, or from any object whose text is a number, back to a type, and toString gives
 * the code text. There are two priority comparisons that return opposite signs.
 */
package com.nhn.android.calendar.event;

public enum EventType {
    FAKE(-1, 0),
    ANNIVERSARY(1, 2),
    ALLDAY(2, 3),
    GENERAL(3, 3),
    TODO(4, 1),
    ANNUAL(5, 0);

    private int code;
    private int priority;

    private EventType(int code, int priority) {
        this.code = code;
        this.priority = priority;
    }

    public int getCode() {
        return code;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Any unknown code gives GENERAL.
     */
    public static EventType fromCode(int code) {
        for (EventType eventType : EventType.values()) {
            if (eventType.getCode() == code) {
                return eventType;
            }
        }

        return GENERAL;
    }

    /**
     * Accepts an Integer or its text, so 2 or "2" gives ALLDAY. Non-numeric text throws
     * NumberFormatException, while null or an unknown number gives null.
     */
    public static EventType fromValue(Object value) {
        if (value == null) {
            return null;
        }

        for (EventType eventType : EventType.values()) {
            if (eventType.getCode() == Integer.parseInt(String.valueOf(value))) {
                return eventType;
            }
        }
        return null;
    }



    public static Integer comparePriority(EventType first, EventType second) {
        if (first.getPriority() == second.getPriority()) {
            return 0;
        } else if (first.getPriority() < second.getPriority()) {
            return 1;
        } else {
            return -1;
        }
    }

    public Integer comparePriorityTo(EventType other) {
        if (priority == other.getPriority()) {
            return 0;
        } else if (priority < other.getPriority()) {
            return -1;
        } else {
            return 1;
        }
    }

    public static boolean isGeneralOrAllDay(EventType eventType) {
        return (eventType == GENERAL || eventType == ALLDAY);
    }

    public boolean isAnniversaryOrAllDay() {
        return (this == ANNIVERSARY
                || this == ALLDAY);
    }

    public boolean hasCode(int code) {
        return this.getCode() == code;
    }

    @Override
    public String toString() {
        // Returns the code as text, so GENERAL gives "3" and fromValue parses it back.
        return String.valueOf(code);
    }

    public int getValue() {
        return code;
    }

    public boolean isAllDay() {
        return this == ALLDAY;
    }

    public static EventType from(Object value) {
        return fromValue(value);
    }

    public static boolean hasPlace(EventType eventType) {
        return isGeneralOrAllDay(eventType);
    }

    /** Orders types by display priority (lower priority value first). */
    public int compareOrder(EventType other) {
        return comparePriorityTo(other);
    }
}
