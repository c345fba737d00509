/*
 * Turns one attendee row into a new ScheduleAttendeeRecord; map returns the same record typed as
 * Object so that a generic CursorMapper caller can use it.
 */
package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.ScheduleAttendeeRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;

/**
 * Reads a schedule attendee row by position; the query must return schedule id, email, type, name
 * and reply status in that order.
 */
public class ScheduleAttendeeCursorMapper implements CursorMapper {
	@Override
	public Object map(Cursor cursor) {
		return readRow(cursor);
	}
	
	public ScheduleAttendeeRecord readRow(Cursor cursor) {
		
		ScheduleAttendeeRecord row = new ScheduleAttendeeRecord();
		
		// Each call makes a new record, so records from different rows never share state; the
		// cursor is left where it was.
		row.localScheduleId = cursor.getString(0);
		row.email = cursor.getString(1);
		row.attendeeType = cursor.getString(2);
		row.name = cursor.getString(3);
		row.replyStatus = cursor.getString(4);
		
		return row;
	}
}
