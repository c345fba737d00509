/*
 * Reads the sticker id and the last-update time string from a sticker-bookmark row into a new
 * StickerSyncInfo. map only forwards to mapRowAt, which takes no offset, so the bookmark columns
 * must start at index 0 in enum order.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.database.table.StickerBookmarkTable.StickerBookmarkColumn;
import com.nhn.android.calendar.sticker.data.StickerSyncInfo;

public class StickerDetailMapper implements CursorMapper<StickerSyncInfo> {

    @Override
    public StickerSyncInfo map(Cursor cursor) {
        return mapRowAt(cursor);
    }

    private StickerSyncInfo mapRowAt(Cursor cursor) {
        StickerSyncInfo requestDetail = new StickerSyncInfo();
        StickerBookmarkColumn column = StickerBookmarkColumn.STICKER_ID;
        requestDetail.stickerId = cursor.getInt(column.ordinal());

        column = StickerBookmarkColumn.LASTUPDATE_DATETIME;
        requestDetail.lastUpdateDatetime = cursor.getString(column.ordinal());

        return requestDetail;
    }

}
