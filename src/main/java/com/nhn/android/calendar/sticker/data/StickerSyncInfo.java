/*
 * A sticker sync entry whose two public fields map to the sticker history table's columns. copy
 * and clone both go through Object.clone, giving a field-by-field copy, and a
 * CloneNotSupportedException becomes an AssertionError.
 */
package com.nhn.android.calendar.sticker.data;

import android.content.ContentValues;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.StickerHistoryTable;

/**
 * 스티커 동기화 정보를 표현하며, 각 필드는 다음의 정보를 표현한다.
 *  - stickerId : 스티커 ID
 *  - lastUpdateDatetime : 동기화 시간
 */
public class StickerSyncInfo implements ContentValuesSource {

    public int stickerId;
    public String lastUpdateDatetime;

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(StickerHistoryTable.StickerHistoryColumn.STICKER_ID.getName(), stickerId);
        values.put(StickerHistoryTable.StickerHistoryColumn.LASTUPDATE_DATETIME.getName(), lastUpdateDatetime);
        return values;
    }

    public StickerSyncInfo copy() {
        try {
            return (StickerSyncInfo) super.clone();
        } catch (CloneNotSupportedException ignored) {
            throw new AssertionError();
        }
    }

    @Override
    public Object clone() {
        return copy();
    }
}
