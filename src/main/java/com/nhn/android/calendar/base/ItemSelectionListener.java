/*
 * Callback interface that reports a change of the selected labeled item, with both the previous
 * and the new item.
 */
package com.nhn.android.calendar.base;

import com.nhn.android.calendar.ui.picker.LabeledItem;

public interface ItemSelectionListener {

	void onItemSelectionChanged(LabeledItem prevItem, LabeledItem element);

}
