/*
 * Maps one colour group sync row to a ColorGroupSyncRecord; map forwards to readRow, which reads
 * five strings from the current row without moving the cursor.
 */
package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.ColorGroupSyncRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;

/**
 * Reads a color group sync row by fixed position; the select must keep this column order.
 */
public class ColorGroupSyncCursorMapper implements CursorMapper {
	/**
	 * Positions 0 to 4. This is the same layout as the calendar sync mapper, with the colour group
	 * ids in the first two places.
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
	public ColorGroupSyncRecord readRow(Cursor cursor) {
		
		ColorGroupSyncRecord row = new ColorGroupSyncRecord();
		
		row.localColorGroupId = cursor.getString(idxFirst);
		row.serverColorGroupId = cursor.getString(idxSecond);
		row.status = cursor.getString(idxThird);
		row.registerDatetime = cursor.getString(idxFourth);
		// Nothing is checked or converted; the times stay in whatever text form the columns hold.
		row.modifyDatetime = cursor.getString(idxFifth);
		
		return row;
	}
}
