/*
 * Numbers the calendar view modes, and getMode returns each mode's number.
 */
package com.nhn.android.calendar.event;

public enum ViewType {
    LIST(0)
    , DAY(1)
    , MONTH(2)
    , MONTH_ONDRAW(3)
    ;

    int mode;
    private ViewType(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
