/*
 * Records one pending calendar change for sync: the setters fill the local and server ids, the
 * SyncAction and two timestamps, and toContentValues writes them as a CalendarChangeTable row.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.CalendarChangeTable.CalendarChangeColumn;
import com.nhn.android.calendar.event.SyncAction;

/**
 * 클라이언트 내부에서 카렌다에 대한 추가 수정/삭제를 처리하기 위한 클래스
 * 
 */
public class CalendarSync implements ContentValuesSource, Cloneable {

	/**
	 * If no local id is set, the -1 default is written as is.
	 */
	public long localCalendarId = -1;
	public String serverCalendarId;
	public SyncAction changeStatus;

	public long registerDatetime;
	public long modifyDatetime;

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();

		cv.put(CalendarChangeColumn.LOCAL_CALENDAR_ID.getName(), localCalendarId);
		cv.put(CalendarChangeColumn.SERVER_CALENDAR_ID.getName(), serverCalendarId);
		// changeStatus has no default, so setAction must run before this call or it throws on the
		// null.
		cv.put(CalendarChangeColumn.CHANGE_STATUS.getName(), changeStatus.getCode());
		cv.put(CalendarChangeColumn.REGISTER_DATETIME.getName(), registerDatetime);
		// The modify column receives modifyDatetime.
		cv.put(CalendarChangeColumn.MODIFY_DATETIME.getName(), modifyDatetime);

		return cv;
	}

	public void setLocalCalendarId(long localCalendarId) {
		this.localCalendarId = localCalendarId;
	}

	public void setServerCalendarId(String serverCalendarId) {
		this.serverCalendarId = serverCalendarId;
	}

	public void setAction(SyncAction changeStatus) {
		this.changeStatus = changeStatus;
	}

	public void setRegisterDatetime(long registerDatetime) {
		this.registerDatetime = registerDatetime;
	}

	public void setModifyDatetime(long modifyDatetime) {
		this.modifyDatetime = modifyDatetime;
	}
}
