/*
 * Origin of a sync with fixed numeric codes; SyncManager defaults to ACTION, and SyncTask reacts
 * to MANUAL.
 */
package com.nhn.android.calendar.sync2;

public enum SyncTrigger {
    FIRST(0),
    ACTION(1),
    MANUAL(2),
    CYCLICAL(3),
    EXTERNAL(4),
    ;

    private int code;

    private SyncTrigger(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
