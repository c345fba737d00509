/*
 * Turns one time table row into a TimetableRecord whose fourteen settings all stay strings; map
 * forwards to readRow.
 */
package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.TimetableRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;

/**
 * Reads a time table row by fourteen fixed positions, so the select must keep exactly this column
 * order, from local calendar id through clean minutes.
 */
public class TimetableCursorMapper implements CursorMapper {
	@Override
	public Object map(Cursor cursor) {
		return readRow(cursor);
	}
	
	public TimetableRecord readRow(Cursor cursor) {
		
		TimetableRecord row = new TimetableRecord();
		
		// The cursor must already be on a row; it is not moved.
		row.localCalendarId = cursor.getString(0);
		row.timetableType = cursor.getString(1);
		row.semesterStartDate = cursor.getString(2);
		row.semesterEndDate = cursor.getString(3);
		row.endDayType = cursor.getString(4);
		row.displayStartTime = cursor.getString(5);
		row.displayEndTime = cursor.getString(6);
		// Minute counts are kept as text, e.g. an integer column holding 50 is read as "50";
		// parsing is up to the reader.
		row.lessonMinute = cursor.getString(7);
		row.restMinute = cursor.getString(8);
		row.includeZeroLesson = cursor.getString(9);
		row.lunchAfterLesson = cursor.getString(10);
		row.lunchMinute = cursor.getString(11);
		row.cleanAfterLesson = cursor.getString(12);
		row.cleanMinute = cursor.getString(13);
		
		return row;
	}
}
