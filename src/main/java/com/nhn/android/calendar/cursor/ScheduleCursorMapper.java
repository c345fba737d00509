/*
 * Builds a ScheduleRecord from the current row of a schedule query cursor, in the same way as the
 * calendar mapper. Columns 0 to 36 are read by position and must follow the schedule table's
 * column order. The remaining fields are looked up by column name. If any read throws, the error
 * is logged and a partly filled record is returned, with several flag fields set to defaults.
 */
package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.ScheduleRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;
import com.nhn.android.calendar.util.CalendarLog;

public class ScheduleCursorMapper implements CursorMapper {
	
	private static final String tag = CalendarLog.getTag(ScheduleCursorMapper.class);
	
	@Override
	public Object map(Cursor cursor) {
		// Only delegates, so map and readSchedule return the same record for the same row.
		return readSchedule(cursor);
	}

	public ScheduleRecord readSchedule(Cursor cursor) {

		ScheduleRecord record = new ScheduleRecord();

		try {
			// These positional reads rely on the row's column order: if the query's column list
			// changes, values shift into the wrong fields with no exception to reveal it.
			record.localCalendarId = cursor.getString(0);
			record.localScheduleId = cursor.getString(1);
			record.parentCalendarId = cursor.getString(2);
			record.parentScheduleId = cursor.getString(3);
			record.serverCalendarId = cursor.getString(4);
			record.serverScheduleId = cursor.getString(5);
			record.scheduleType = cursor.getString(6);
			record.startDatetime = cursor.getString(7);
			record.endDatetime = cursor.getString(8);
			record.anniversaryDate = cursor.getString(9);
			record.dateType = cursor.getString(10);

			record.content = cursor.getString(11);
			
			record.importantYN = cursor.getString(12);
			record.completeYN = cursor.getString(13);
			record.stickerId = cursor.getString(14);
			record.repeatYN = cursor.getString(15);
			record.repeatType = cursor.getString(16);
			record.repeatCycle = cursor.getString(17);
			record.repeatEndYmd = cursor.getString(18);
			record.unlimitRepeatYn = cursor.getString(19);
			record.repeatMonth = cursor.getString(20);
			record.repeatWeek = cursor.getString(21);
			record.repeatDay = cursor.getString(22);
			record.appointmentType = cursor.getString(23);

			record.masterEmail = cursor.getString(24);
			record.masterNickname = cursor.getString(25);

			record.notificationYN = cursor.getString(26);

			record.waitScheduleYN = cursor.getString(27);
			record.lastUpdateDatetime = cursor.getString(28);
			record.memoContent = cursor.getString(29);
			record.map = cursor.getString(30);
			record.place = cursor.getString(31);

			record.busyStatus = cursor.getString(32);
			record.exceptionDate = cursor.getString(33);
			record.uid = cursor.getString(34);
			record.viewScheduleYN = cursor.getString(35);
			record.lastSyncDatetime = cursor.getString(36);

			// Looked up by name, so these columns need not follow any fixed position after the
			// first thirty-seven.
			record.colorGroupId = cursor.getString(cursor
					.getColumnIndex("colorGroupId"));
			record.scrapLink = cursor.getString(cursor
					.getColumnIndex("scrapLink"));
			record.scrapTitle = cursor.getString(cursor
					.getColumnIndex("scrapTitle"));
			record.includeFileYN = cursor.getString(cursor
					.getColumnIndex("includeFileYN"));
			record.isTimetable = cursor.getString(cursor
					.getColumnIndex("isTimetable"));
			record.sensitivity = cursor.getString(cursor
					.getColumnIndex("sensitivity"));
			record.writer = cursor
					.getString(cursor.getColumnIndex("writer"));

			record.appointmentOptionJoinType = cursor.getString(cursor
					.getColumnIndex("appointmentOptionJoinType"));

			record.shortUrl = cursor.getString(cursor
					.getColumnIndex("shortUrl"));

			record.isGoal = cursor.getString(cursor
					.getColumnIndex("isGoal"));

			record.goalStatus = cursor.getString(cursor
					.getColumnIndex("goalStatus"));

		} catch (Exception e) {
			// Reached on any exception while reading. Fields read before the failure keep their
			// values, while these seven are reset, writer to an empty string and the others to
			// "0", even if they had been read. scrapLink, scrapTitle, appointmentOptionJoinType
			// and shortUrl get no default and keep whatever they held when the exception hit.
			record.colorGroupId = "0";
			record.includeFileYN = "0";
			record.isTimetable = "0";
			record.sensitivity = "0";
			record.writer = "";
			record.isGoal = "0";
			record.goalStatus = "0";
			CalendarLog.errorWithException(tag,  "", e);
		}

		return record;
	}

}
