/*
 * Interface through which a picker reports the items now selected in its two lists and asks to
 * page backward or forward.
 */
package com.nhn.android.calendar.ui.picker;

/**
 * Told by a picker when the user moves it: the items now selected in its two lists, and the
 * previous/next buttons.
 */
public interface PickerCallback {

    void onRangeChanged(PickerItem first, PickerItem second);

    void onPrevRequested();

    void onNextRequested();
}
