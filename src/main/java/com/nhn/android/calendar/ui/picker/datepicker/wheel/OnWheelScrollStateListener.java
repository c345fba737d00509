/*
 * Callback pair through which a WheelView reports the start and the end of a drag or fling.
 */
package com.nhn.android.calendar.ui.picker.datepicker.wheel;

/**
 * Wheel scroll state listener: told when a drag or fling starts and when it ends.
 */
public interface OnWheelScrollStateListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
