/*
 * Maps the current row to a ScheduleAlarmRecord of four strings read by position; map forwards to
 * readRow for generic callers.
 */
package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.ScheduleAlarmRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;

/**
 * Reads a schedule alarm row by position: schedule id, media type, time, direct flag.
 */
public class ScheduleAlarmCursorMapper implements CursorMapper {
	@Override
	public Object map(Cursor cursor) {
		return readRow(cursor);
	}
	
	public ScheduleAlarmRecord readRow(Cursor cursor) {
		
		ScheduleAlarmRecord row = new ScheduleAlarmRecord();
		
		// The time and the direct flag stay text; turning them into numbers or booleans is left to
		// whoever reads the record.
		row.localScheduleId = cursor.getString(0);
		row.mediaType = cursor.getString(1);
		row.scheduleTime = cursor.getString(2);
		row.directYN = cursor.getString(3);
		
		return row;
	}
}
