/*
 * Maps the cursor's current row to a ScheduleFileRecord, reading four values by position; map
 * forwards to readRow.
 */
package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.ScheduleFileRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;

/**
 * Reads a schedule file row by position: schedule id, file URL, name, size.
 */
public class ScheduleFileCursorMapper implements CursorMapper {
	@Override
	public Object map(Cursor cursor) {
		return readRow(cursor);
	}
	
	public ScheduleFileRecord readRow(Cursor cursor) {
		
		ScheduleFileRecord row = new ScheduleFileRecord();
		
		row.localScheduleId = cursor.getString(0);
		row.fileUrl = cursor.getString(1);
		row.fileName = cursor.getString(2);
		// The size is kept as text whatever the column's type, so callers must parse it.
		row.fileSize = cursor.getString(3);
		
		return row;
	}
}
