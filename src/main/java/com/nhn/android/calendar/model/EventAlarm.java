/*
 * One alarm of an event, written to EventNotiTable as the event id, schedule time, action type
 * code and direct flag.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.EventNotiTable.EventNotiColumn;
import com.nhn.android.calendar.event.AlarmOption;
import com.nhn.android.calendar.event.AlarmType;

public class EventAlarm implements ContentValuesSource {

	public long eventId;

	// 알람 시간을 설정한다.
	public String scheduleTime;
	// 알람 타입
	public AlarmType actionType = AlarmType.POPUP;

	public boolean direct = false;

	/**
	 * Not included in toContentValues.
	 */
	public AlarmOption notifyType;

	public EventAlarm() {
	}

	/**
	 * eventId stays 0 and direct stays false until they are assigned.
	 */
	public EventAlarm(String scheduleTime, AlarmType actionType) {
		this.scheduleTime = scheduleTime;
		this.actionType = actionType;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();

		cv.put(EventNotiColumn.EVENT_ID.getName(), eventId);
		cv.put(EventNotiColumn.SCHEDULE_TIME.getName(), scheduleTime);
		// A null actionType, which the two-argument constructor allows, throws here.
		cv.put(EventNotiColumn.ACTION_TYPE.getName(), actionType.getCode());
		cv.put(EventNotiColumn.DIRECT_YN.getName(), direct);

		return cv;
	}
}
