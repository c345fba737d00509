package com.nhn.android.calendar.base;

import com.nhn.android.calendar.ui.picker.PickerItem;

/**
 * Notified when the picker moves from one item to another.
 */
public interface SelectionListener {

	void onSelectionChanged(PickerItem prev, PickerItem current);
}
