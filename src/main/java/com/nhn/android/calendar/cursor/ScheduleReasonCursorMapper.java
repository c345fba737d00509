/*
 * Maps a two-column row to a ScheduleReasonRecord; map forwards to readRow for generic use.
 */
package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.ScheduleReasonRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;

/**
 * Reads a schedule reason row by position: schedule id, then reason.
 */
public class ScheduleReasonCursorMapper implements CursorMapper {
	@Override
	public Object map(Cursor cursor) {
		return readRow(cursor);
	}
	
	public ScheduleReasonRecord readRow(Cursor cursor) {
		
		ScheduleReasonRecord row = new ScheduleReasonRecord();
		
		// Reads only the row the cursor is on; moving to the next row is the caller's job.
		row.localScheduleId = cursor.getString(0);
		row.reason = cursor.getString(1);
		
		return row;
	}
}
