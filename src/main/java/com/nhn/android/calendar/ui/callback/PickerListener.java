/*
 * Callbacks from a picker: onScroll reports a user scroll with its direction, the item and a move
 * amount, and onRangeChanged hands over both pickers' item pools and chosen items.
 */
package com.nhn.android.calendar.ui.callback;

import com.nhn.android.calendar.ui.picker.LabeledItem;
import com.nhn.android.calendar.ui.picker.PickerItem;

import java.util.ArrayList;

public interface PickerListener {
	/**
	 * 사용자가 스크롤을 움직였을때.
	 * @param direction
	 * @param item
	 * @param move
	 */
	void onScroll(ScrollDirection direction, LabeledItem item, int move);
	
	void onRangeChanged(ArrayList<PickerItem> firstPickerPool, ArrayList<PickerItem> lastPickerPool, PickerItem firstItem, PickerItem lastItem);
	
	public enum ScrollDirection { UP, DOWN }
}
