/*
 * Maps the cursor's current row to a new ColorGroupRecord with four string fields; map just
 * forwards to readRow.
 */
package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.ColorGroupRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;

/**
 * Reads a color group row by position: local id, server id, name, color.
 */
public class ColorGroupCursorMapper implements CursorMapper {
	@Override
	public Object map(Cursor cursor) {
		return readRow(cursor);
	}
	
	public ColorGroupRecord readRow(Cursor cursor) {
		
		ColorGroupRecord row = new ColorGroupRecord();
		
		// These are plain positions, so a select that adds or reorders columns shifts these fields
		// without any error.
		row.localColorGroupId = cursor.getString(0);
		row.serverColorGroupId = cursor.getString(1);
		row.colorGroupName = cursor.getString(2);
		row.colorGroupColor = cursor.getString(3);
		
		return row;
	}
}
