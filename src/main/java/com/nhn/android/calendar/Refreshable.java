package com.nhn.android.calendar;

/**
 * A screen that rebuilds its content once the user is logged in.
 */
public interface Refreshable {
    void refresh();
}
