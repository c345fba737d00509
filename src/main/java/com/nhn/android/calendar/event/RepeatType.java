/*
 * Marks whether an event is single, repeating or an exception to a repeat. An unknown value maps
 * to NONE; for example, 3 gives NONE.
 */
package com.nhn.android.calendar.event;

public enum RepeatType {
    NONE(0),
    REPEAT(1),
    EXCEPT(2);

    private int value;

    private RepeatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static RepeatType fromCode(int value) {
        for (RepeatType repeatType : RepeatType.values()) {
            if (repeatType.getValue() == value) {
                return repeatType;
            }
        }
        return NONE;
    }

    public int getCode() {
        return value;
    }
}
