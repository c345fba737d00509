/*
 * A single-method callback, so a picker can hand the chosen calendar back to the code that opened
 * it.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.model.CalendarEntity;

/**
 * Called with the calendar entity the user picked.
 */
public interface CalendarSelectListener {

	public void onSelected(CalendarEntity calendarEntity);
}
