/*
 * Links a local row to an event id; toContentValues writes only eventId, under DdayTable's
 * EVENT_ID column, and leaves localRowId and dirty out.
 */
package com.nhn.android.calendar.model;

import static com.nhn.android.calendar.database.table.DdayTable.DdayColumn.EVENT_ID;

import android.content.ContentValues;

public class EventRef implements ContentValuesSource, Cloneable {

	public long localRowId;
	public long eventId;

	public boolean dirty = false;

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();

		cv.put(EVENT_ID.getName(), eventId);

		return cv;
	}

	/**
	 * Shallow copy; every field is a primitive, so the duplicate is independent.
	 */
	public EventRef copy() {
		try {
			return (EventRef)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError();
		}
	}

	@Override
	public Object clone() {
		return copy();
	}
}
