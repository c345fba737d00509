/*
 * Maps a cursor row to a DdayRecord of two strings; map forwards to readRow.
 */
package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.DdayRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;

/**
 * Reads a d-day row by position: d-day id first, schedule id second.
 */
public class DdayCursorMapper implements CursorMapper {
	@Override
	public Object map(Cursor cursor) {
		return readRow(cursor);
	}
	
	public DdayRecord readRow(Cursor cursor) {
		
		DdayRecord row = new DdayRecord();
		
		// The select must return at least these two columns, in this order, since they are read by
		// position.
		row.ddayId = cursor.getString(0);
		row.scheduleId = cursor.getString(1);
		
		return row;
	}
}
