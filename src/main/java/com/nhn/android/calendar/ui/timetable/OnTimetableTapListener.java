/*
 * Receives the touch event of each single tap on the timetable.
 */
package com.nhn.android.calendar.ui.timetable;

import android.view.MotionEvent;

public interface OnTimetableTapListener {
    public void onTimetableTap(MotionEvent event);
}
