package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.TodoGroupSyncRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;

public class TodoGroupSyncCursorMapper implements CursorMapper {
	/**
	 * Six fixed positions, 0 to 5, in the select's column order.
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
	
	public TodoGroupSyncRecord readRow(Cursor cursor) {
		
		TodoGroupSyncRecord row = new TodoGroupSyncRecord();
		
		// The cursor must already be on a row; it is not moved.
		row.localTodoGroupId = cursor.getString(idxFirst);
		row.localTodoId = cursor.getString(idxSecond);
		row.serverTodoId = cursor.getString(idxThird);
		row.status = cursor.getString(idxFourth);
		row.registerDatetime = cursor.getString(idxFifth);
		row.modifyDatetime = cursor.getString(idxSixth);
		
		return row;
	}
}
