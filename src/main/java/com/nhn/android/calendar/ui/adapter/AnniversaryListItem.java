package com.nhn.android.calendar.ui.adapter;

import com.nhn.android.calendar.date.CalendarDate;

/**
 * One row of AnniversaryListAdapter. days of 0 shows the one-day title; when yearly is set, days
 * is shown as whole years.
 */
public class AnniversaryListItem {

	public CalendarDate event;
	public int days;
	public boolean yearly;

}
