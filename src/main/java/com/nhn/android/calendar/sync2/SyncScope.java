/*
 * Extent of a sync; SyncManager skips the immediate sync for PENDING.
 */
package com.nhn.android.calendar.sync2;

import java.util.EnumSet;

public enum SyncScope {
    PENDING,
    PARTIAL,
    FULL,
    PERIOD,
    IMPORT,
    NONE,
    ;

    /**
     * True only for FULL and PERIOD.
     */
    public boolean isFullOrPeriod() {
        return EnumSet.of(PERIOD, FULL).contains(this);
    }
}
