/*
 * Callback that receives a single CalendarDate when a date is chosen.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.date.CalendarDate;

public interface DateSelectListener {
	public void onDateSelected(CalendarDate date);
}
