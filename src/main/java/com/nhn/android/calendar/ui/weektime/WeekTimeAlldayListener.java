/*
 * Callbacks WeekTimeAlldayView raises for an expand drag, a tap and a horizontal swipe.
 */
package com.nhn.android.calendar.ui.weektime;

import android.view.View;

public interface WeekTimeAlldayListener {
    void onExpandRequested(View view);
    void onDayClicked(View view, float x, float y);
    void onSwiped(boolean direction);
}
