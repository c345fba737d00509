/*
 * Turns the current row of a calendar query cursor into a CalendarRecord for code that takes a
 * CursorMapper. The first fifteen columns are read by position and the rest by column name. Empty
 * alarm columns get fixed default duration strings. A failure while reading still returns a
 * record, with some flag fields forced to "0".
 */
package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.CalendarRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;
import com.nhn.android.calendar.event.TimedAlarm;
import com.nhn.android.calendar.util.CalendarLog;

public class CalendarCursorMapper implements CursorMapper {
	private static final String tag = CalendarLog
			.getTag(CalendarCursorMapper.class);

	@Override
	public Object map(Cursor cursor) {
		// Only delegates, so map and readCalendar give the same record for the same row.
		return readCalendar(cursor);
	}

	public CalendarRecord readCalendar(Cursor cursor) {

		CalendarRecord record = new CalendarRecord();

		try {
			// Columns 0 to 14 are read by position, so they must follow the table's column order;
			// if that order changes, values land in the wrong fields without any error.
			record.localCalendarId = cursor.getString(0);
			record.serverCalendarId = cursor.getString(1);
			record.calendarName = cursor.getString(2);
			record.calendarDesc = cursor.getString(3);
			record.calendarColor = cursor.getString(4);
			record.shareYN = cursor.getString(5);
			record.gradeCode = cursor.getString(6);
			record.sortOrder = cursor.getString(7);
			record.visibleYN = cursor.getString(8);
			record.notificationYN = cursor.getString(9);

			// A non-null key is converted through TimedAlarm. A null key gets "-PT10M" here and
			// "-PT12H" below, both strings in ISO 8601 duration form with a leading minus.
			if (cursor.getString(10) != null) {
				record.scheduleNotiTime = TimedAlarm.findByKey(
						cursor.getString(10)).getValue();
			} else {
				record.scheduleNotiTime = "-PT10M";
			}

			if (cursor.getString(11) != null) {
				record.anniversaryNotiTime = TimedAlarm.findByKey(
						cursor.getString(11)).getValue();
			} else {
				record.anniversaryNotiTime = "-PT12H";
			}

			record.ticket = cursor.getString(12);
			record.defaultCalendarYN = cursor.getString(13);
			record.ownerId = cursor.getString(14);

			// Columns from here on are found by name, so they may sit anywhere in the row.
			record.isTimetable = cursor.getString(cursor
					.getColumnIndex("isTimetable"));
			record.openUrl = cursor.getString(cursor
					.getColumnIndex("openUrl"));
			record.openYN = cursor.getString(cursor
					.getColumnIndex("openYN"));
			record.isDomainCalendar = cursor.getString(cursor
					.getColumnIndex("isDomainCalendar"));
			record.domainName = cursor.getString(cursor
					.getColumnIndex("domainName"));
			record.calendarType = cursor.getString(cursor
					.getColumnIndex("calendarType"));
			record.importId = cursor.getString(cursor
					.getColumnIndex("importId"));

		} catch (Exception e) {
			// Any exception stops reading at that point. Fields set earlier keep their values and
			// later ones stay unset. These four are overwritten with "0" even if they were already
			// read, and the record is still returned, never null.
			record.isTimetable = "0";
			record.openYN = "0";
			record.isDomainCalendar = "0";
			record.calendarType = "0";
			
			CalendarLog.errorWithException(tag,  "", e);
		}

		return record;
	}
}
