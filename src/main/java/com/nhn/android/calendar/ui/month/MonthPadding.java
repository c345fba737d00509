/*
 * Holds day padding before and after a month; getAfter reports 6 minus the stored value, while
 * hasPadding tests the raw fields.
 */
package com.nhn.android.calendar.ui.month;

public class MonthPadding {
	int before = 0;
	int after = 0;

	int getBefore() {
		return before;
	}

	int getAfter() {
		return 6 - after;
	}

	boolean hasPadding() {
		return before != 0 || after != 0;
	}
}
