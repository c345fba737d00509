/*
 * Holds the order of a piece within a split item.
 */
package com.nhn.android.calendar.event;

public enum SegmentPosition {
    HEAD(0),
    BODY(1),
    TAIL(2);

    int order = 0;

    private SegmentPosition(int order) {
        this.order = order;
    }
}
