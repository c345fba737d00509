/*
 * Reads the sticker id and the last-update time string from a sticker-history row into a new
 * StickerSyncRecord. It has the same two-field shape as StickerDetailMapper but is indexed by
 * StickerHistoryColumn ordinals, so each mapper needs a cursor from its own table.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.database.table.StickerHistoryTable.StickerHistoryColumn;
import com.nhn.android.calendar.sticker.data.StickerSyncRecord;

public class StickerUpdateMapper implements CursorMapper<StickerSyncRecord> {

    @Override
    public StickerSyncRecord map(Cursor cursor) {
        return mapRowAt(cursor);
    }

    private StickerSyncRecord mapRowAt(Cursor cursor) {
        StickerSyncRecord historyRecord = new StickerSyncRecord();
        StickerHistoryColumn column = StickerHistoryColumn.STICKER_ID;
        historyRecord.stickerId = cursor.getInt(column.ordinal());

        column = StickerHistoryColumn.LASTUPDATE_DATETIME;
        historyRecord.lastUpdateDatetime = cursor.getString(column.ordinal());

        return historyRecord;
    }

}
