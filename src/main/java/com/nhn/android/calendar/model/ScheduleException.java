/*
 * Records a pending schedule change for sync and writes it as an EventChangeTable row, with the
 * local and server ids, the previous calendar id, the exception datetime, a SyncAction and two
 * timestamps.
 */
package com.nhn.android.calendar.model;

import static com.nhn.android.calendar.database.table.EventChangeTable.EventChangeColumn.*;

import android.content.ContentValues;

import com.nhn.android.calendar.event.SyncAction;

public class ScheduleException implements ContentValuesSource, Cloneable {

	// 수정전 카렌다 아이디 를 저장
	public long beforeCalendarId;

	public long localScheduleId;
	public long localCalendarId;
	public String serverCalendarId;
	public String exceptionDatetime;
	public SyncAction changeStatus;
	public long registerDatetime;
	public long modifyDatetime;

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();

		cv.put(BEFORE_CALENDAR_ID.getName(), this.beforeCalendarId);
		cv.put(LOCAL_CALENDAR_ID.getName(), this.localCalendarId);
		cv.put(LOCAL_SCHEDULE_ID.getName(), this.localScheduleId);
		cv.put(SERVER_CALENDAR_ID.getName(), this.serverCalendarId);
		cv.put(EXCEPTION_DATETIME.getName(), this.exceptionDatetime);
		// changeStatus has no default and must be set before this call, or it throws.
		cv.put(CHANGE_STATUS.getName(), this.changeStatus.getCode());
		cv.put(REGISTER_DATETIME.getName(), this.registerDatetime);
		cv.put(MODIFY_DATETIME.getName(), this.modifyDatetime);

		return cv;
	}

	public ScheduleException copy() {
		try {
			// The fields are primitives, Strings and an enum constant, so the shallow Object.clone
			// copy shares only immutable Strings and the constant; the catch is unreachable
			// because the class implements Cloneable.
			return (ScheduleException)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError();
		}
	}

	@Override
	public Object clone() {
		return copy();
	}
}
