/*
 * Maps categories to integer codes 1 to 8 through a lookup table filled once at class load, and
 * marks some of them as to-do kinds.
 */
package com.nhn.android.calendar.notification.type;

import android.util.SparseArray;

public enum NotificationType {
    SCHEDULE(1), TODO(2), APPOINTMENT(3), TODO_WORKS_DONE(4), TODO_WORKS_MODIFY(5), TIMETABLE(6), GOAL(7), NPUSH(8);

    private int code;
    /**
     * Declared before the static block, so it already exists when the block fills it;
     * SparseArray.append suits keys added in ascending order, as codes 1 to 8 are here.
     */
    private static SparseArray<NotificationType> lookup = new SparseArray<NotificationType>();

    static {
        for (NotificationType type : NotificationType.values()) {
            lookup.append(type.getCode(), type);
        }
    }

    private NotificationType(int code) {
        this.code = code;
    }

    /**
     * Unknown codes, such as 0 or 9, throw IllegalArgumentException instead of returning null.
     */
    public static NotificationType fromCode(int code) {
        if (lookup.get(code) == null) {
            throw new IllegalArgumentException("not defined value");
        }
        return lookup.get(code);
    }

    /**
     * Five constants count as to-do kinds, while SCHEDULE, APPOINTMENT and TIMETABLE do not.
     */
    public static boolean isTodoType(NotificationType type) {
        return type == TODO || type == TODO_WORKS_DONE || type == TODO_WORKS_MODIFY || type == GOAL || type == NPUSH;
    }

    public int getCode() {
        return code;
    }
}
