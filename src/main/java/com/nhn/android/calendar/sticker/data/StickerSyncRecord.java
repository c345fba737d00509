/*
 * Records a sticker id and its sync time, written to the sticker history table through
 * toContentValues. copy makes a shallow field-by-field duplicate through Object.clone, raising
 * AssertionError if cloning is refused.
 */
package com.nhn.android.calendar.sticker.data;

import android.content.ContentValues;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.StickerHistoryTable;

/**
 * <code>StickerSyncRecord</code> <br>
 * 스티커 동기화 정보를 기록하며, 각 필드는 다음의 정보를 기록함.
 * <ul>
 *   <li>stickerId : 스티커 ID</li>
 *   <li>lastUpdateDatetime : 동기화 시간</li>
 * </ul>
 */
public class StickerSyncRecord implements ContentValuesSource {

	public int stickerId;
	public String lastUpdateDatetime;

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(StickerHistoryTable.StickerHistoryColumn.STICKER_ID.getName(), stickerId);
		values.put(StickerHistoryTable.StickerHistoryColumn.LASTUPDATE_DATETIME.getName(), lastUpdateDatetime);
		return values;
	}

	public StickerSyncRecord copy() {
		try {
			return (StickerSyncRecord) super.clone();
		} catch (CloneNotSupportedException ignored) {
			throw new AssertionError();
		}
	}

	@Override
	public Object clone() {
		return copy();
	}
}
