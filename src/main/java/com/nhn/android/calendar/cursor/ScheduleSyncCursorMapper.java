/*
 * Maps one schedule sync row into a ScheduleSyncRecord; map is the generic entry, and readRow
 * reads the six columns as strings from the current row.
 */
package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.ScheduleSyncRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;

/**
 * Reads a schedule sync row by fixed position; the select must keep this six-column order.
 */
public class ScheduleSyncCursorMapper implements CursorMapper {
	/**
	 * Six fixed positions, 0 to 5. Unlike the calendar and colour group sync mappers, the first
	 * column is the owning calendar, so the server id sits third.
	 */
	final int idxFirst = 0;
	final int idxSecond = 1;
	final int idxThird = 2;
	final int idxFourth = 3;
	final int idxFifth = 4;
	final int idxSixth = 5;
	
	@Override
	public Object map(Cursor cursor) {
		return readRow(cursor);
	}
	
	/**
	 * Column order: local calendar id, local schedule id, server schedule id, status, registered
	 * time, modified time.
	 */
	public ScheduleSyncRecord readRow(Cursor cursor) {
		
		ScheduleSyncRecord row = new ScheduleSyncRecord();
		
		// The cursor is not moved here; the caller positions it on a row first.
		row.localCalendarId = cursor.getString(idxFirst);
		row.localScheduleId = cursor.getString(idxSecond);
		row.serverScheduleId = cursor.getString(idxThird);
		row.status = cursor.getString(idxFourth);
		row.registerDatetime = cursor.getString(idxFifth);
		row.modifyDatetime = cursor.getString(idxSixth);
		
		return row;
	}
}
