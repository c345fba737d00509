/*
 * Turns the cursor's current row into a new CalendarColorRecord; map is the generic CursorMapper
 * entry and just returns readRow's result.
 */
package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.CalendarColorRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;

/**
 * Reads a calendar color row by position: key, color, visible flag.
 */
public class CalendarColorCursorMapper implements CursorMapper {
	@Override
	public Object map(Cursor cursor) {
		return readRow(cursor);
	}
	
	/**
	 * Reads the row the cursor is on without moving it; stepping through the rows is the caller's
	 * job.
	 */
	public CalendarColorRecord readRow(Cursor cursor) {
		
		CalendarColorRecord row = new CalendarColorRecord();
		
		row.key = cursor.getString(0);
		row.calendarColor = cursor.getString(1);
		row.visibleYN = cursor.getString(2);
		
		return row;
	}
}
