/*
 * Picker variants: two numbered kinds, plus a value meaning no picker.
 */
package com.nhn.android.calendar.base;

public enum PickerType {
	PICKER_TYPE_1,
	PICKER_TYPE_2,
	PICKER_TYPE_NONE
}
