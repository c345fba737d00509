/*
 * Maps one calendar sync row to a CalendarSyncRecord, reading all five values as strings; map is
 * the generic entry and returns readRow's record.
 */
package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.CalendarSyncRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;

/**
 * Reads a calendar sync row by fixed position, so the query must list its columns in this order.
 */
public class CalendarSyncCursorMapper implements CursorMapper {
	/**
	 * Named positions 0 to 4 in the query's column order; columns are never looked up by name.
	 */
	final int idxFirst = 0;
	final int idxSecond = 1;
	final int idxThird = 2;
	final int idxFourth = 3;
	final int idxFifth = 4;

	@Override
	public Object map(Cursor cursor) {
		return readRow(cursor);
	}

	/**
	 * Column order: local id, server id, status, registered time, modified time.
	 */
	public CalendarSyncRecord readRow(Cursor cursor) {

		CalendarSyncRecord row = new CalendarSyncRecord();

		// Reads only the current row; the cursor must already be on a row, and the caller moves
		// it.
		row.localCalendarId = cursor.getString(idxFirst);
		row.serverCalendarId = cursor.getString(idxSecond);
		row.status = cursor.getString(idxThird);
		row.registerDatetime = cursor.getString(idxFourth);
		row.modifyDatetime = cursor.getString(idxFifth);

		return row;
	}

}
