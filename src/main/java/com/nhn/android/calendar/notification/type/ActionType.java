/*
 * Pairs each action kind with a fixed integer code and converts codes back to constants.
 */
package com.nhn.android.calendar.notification.type;

public enum ActionType {
    ADD(1), MODIFY(2), REMOVE(3), CONTINUOUS(4);

    private int code;

    private ActionType(int code) {
        this.code = code;
    }

    /**
     * Any unmatched code, such as 0 or 9, falls through to CONTINUOUS instead of failing.
     */
    public static ActionType fromCode(int code) {
        return code == ADD.getCode() ? ADD : code == MODIFY.getCode() ? MODIFY : code == REMOVE.getCode() ? REMOVE : CONTINUOUS;
    }

    public int getCode() {
        return code;
    }
}
