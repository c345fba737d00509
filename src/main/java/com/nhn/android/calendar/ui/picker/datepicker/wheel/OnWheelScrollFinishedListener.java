package com.nhn.android.calendar.ui.picker.datepicker.wheel;

/**
 * Told the item a wheel should settle on, when a tap picks a row away from the center.
 */
public interface OnWheelScrollFinishedListener {
    /**
     * @param wheel    the wheel view
     * @param newValue the index of the item to move to
     */
    void onScrollFinished(WheelView wheel, int newValue);
}
