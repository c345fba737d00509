package com.nhn.android.calendar.ui.callback;

import com.nhn.android.calendar.date.CalendarDate;

/**
 * Called with the new date after a date change.
 */
public interface DateChangeListener {
	/**
	 * 
	 * @param date 변경된 날짜
	 */
	void onDateChanged(CalendarDate date);
}
