package com.nhn.android.calendar.ui.adapter;

import com.nhn.android.calendar.date.CalendarDate;

/**
 * One row of AnniversaryListAdapter. offset of 0 shows the one-day title; in a header row, offset
 * is shown as whole years.
 */
public class AnniversaryListItem {

	public CalendarDate date;
	public int offset;
	public boolean header;

}
