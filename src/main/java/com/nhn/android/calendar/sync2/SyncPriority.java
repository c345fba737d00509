/*
 * Sync priority levels with fixed numeric codes, NORMAL = 1 and BACKGROUND = 2.
 */
package com.nhn.android.calendar.sync2;

public enum SyncPriority {
    NORMAL(1), BACKGROUND(2),
    ;

    int value;

    private SyncPriority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean hasSameValue(SyncPriority syncPriority) {
        return this.value == syncPriority.value;
    }

    /**
     * Returns the numeric code as a string, for example "2" for BACKGROUND.
     */
    public String toText() {
        return String.valueOf(value);
    }

}
