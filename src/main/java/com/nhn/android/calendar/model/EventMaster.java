/*
 * Holds an event's detail fields and writes them, keyed by event id, as an EventDetailTable row;
 * copy and clone give a field-by-field duplicate.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.EventDetailTable;
import com.nhn.android.calendar.event.ResultStatus;

import net.fortuna.ical4j.util.Strings;

/**
 * 로컬 일정의 특수 필드 데이터 저장용
 * 
 */
public class EventMaster implements ContentValuesSource, Cloneable {

	public long eventId;
	/**
	 * Most Strings default to empty, but writer and anniversaryDate start as null and are stored
	 * as null unless set.
	 */
	public String masterEmail = "";
	public String masterNickName = "";

	public String memoContent = "";
	public String map = "";
	public String scrapLink = "";
	public String scrapTitle = "";
	public String writer;

	public String shortUrl = "";
	public ResultStatus goalStatus = ResultStatus.NOT_YET;

	public String anniversaryDate;

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();

		cv.put(EventDetailTable.EventDetailColumn.EVENT_ID.getName(), eventId);
		cv.put(EventDetailTable.EventDetailColumn.MASTER_EMAIL.getName(), masterEmail);
		// Only the written value is unquoted: ical4j's Strings.unquote drops surrounding double
		// quotes, so "Team" is stored as Team, while masterNickName itself keeps the quotes.
		cv.put(EventDetailTable.EventDetailColumn.MASTER_NICK_NAME.getName(), Strings.unquote(masterNickName));
		cv.put(EventDetailTable.EventDetailColumn.MEMO_CONTENT.getName(), memoContent);
		cv.put(EventDetailTable.EventDetailColumn.MAP.getName(), map);
		cv.put(EventDetailTable.EventDetailColumn.SCRAP_LINK.getName(), scrapLink);
		cv.put(EventDetailTable.EventDetailColumn.SCRAP_TITLE.getName(), scrapTitle);
		cv.put(EventDetailTable.EventDetailColumn.WRITER.getName(), writer);
		cv.put(EventDetailTable.EventDetailColumn.SHORT_URL.getName(), shortUrl);
		// goalStatus defaults to NOT_YET; setting it to null makes this throw.
		cv.put(EventDetailTable.EventDetailColumn.GOAL_STATUS.getName(), goalStatus.getCode());
		cv.put(EventDetailTable.EventDetailColumn.ANNIVERSARY_DATE.getName(), anniversaryDate);

		return cv;
	}

	public EventMaster copy() {
		try {
			// Object.clone copies shallowly, which here shares only Strings and the enum constant;
			// the catch cannot trigger because the class implements Cloneable.
			return (EventMaster)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError();
		}
	}

	@Override
	public Object clone() {
		return copy();
	}
}
