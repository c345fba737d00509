/*
 * Maps one schedule exception row to a ScheduleExceptionRecord of three strings; map returns
 * readRow's record.
 */
package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.ScheduleExceptionRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;

/**
 * Reads a schedule exception row by position: parent schedule id, exception date, last update
 * time.
 */
public class ScheduleExceptionCursorMapper implements CursorMapper {
	@Override
	public Object map(Cursor cursor) {
		return readRow(cursor);
	}
	
	public ScheduleExceptionRecord readRow(Cursor cursor) {
		
		ScheduleExceptionRecord row = new ScheduleExceptionRecord();
		
		// The indexes are positions, not names, so a select with an extra leading column shifts
		// every field.
		row.parentScheduleId = cursor.getString(0);
		row.exceptionDate = cursor.getString(1);
		row.lastUpdateDatetime = cursor.getString(2);
		
		return row;
	}
}
