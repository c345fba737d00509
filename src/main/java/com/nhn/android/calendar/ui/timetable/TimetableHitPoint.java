/*
 * Mutable holder of an int index and float x and y values, with no behaviour of its own.
 */
package com.nhn.android.calendar.ui.timetable;

public class TimetableHitPoint {
    public int index;
    public float x;
    public float y;
}
