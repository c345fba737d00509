/*
 * Keeps sticker bookmark rows in the stickerBookmark table, addressed by STICKER_ID and dated by
 * LASTUPDATE_DATETIME. Bookmarks are written through replace with a fresh timestamp, read singly
 * by sticker id or as a list with a descending LASTUPDATE_DATETIME entry, and removed by sticker
 * id.
 */
package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.db.mapper.StickerDetailMapper;
import com.nhn.android.calendar.database.table.StickerHistoryTable.StickerHistoryColumn;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.sticker.data.StickerSyncInfo;

import java.util.ArrayList;

public class StickerBookmarkDao extends ContentRepository {
    @Override
    protected String getTableName() {
        return "stickerBookmark";
    }

    private Query stickerIdCondition(long stickerId) {
        // Builds the same condition that findByStickerId assembles inline.
        return new Query.Builder()
                .addWhereEquals(StickerHistoryColumn.STICKER_ID, String.valueOf(stickerId))
                .build();
    }

    public StickerSyncInfo findByStickerId(int stickerId) {
        Query.Builder queryBuilder = new Query.Builder()
                .addWhereEquals(StickerHistoryColumn.STICKER_ID, String.valueOf(stickerId));

        return findOne(new StickerDetailMapper(), null, queryBuilder.build());
    }

    public ArrayList<StickerSyncInfo> findAllOrderByLastUpdate() {
        Query query = new Query.Builder()
                .addHaving(StickerHistoryColumn.LASTUPDATE_DATETIME, SortOrder.DESC)
                .build();

        return findListByColumns(new StickerDetailMapper(), null, query);
    }

    public long insertWithTimestamp(int stickerId) {
        // Only stickerId and lastUpdateDatetime are set before the object is written.
        StickerSyncInfo info = new StickerSyncInfo();
        info.stickerId = stickerId;
        info.lastUpdateDatetime = new CalendarDate(1).toString();

        // Written through replace rather than insert; the returned long is what replace reports.
        return replace(info);
    }

    public long deleteByStickerId(int stickerId) {
        // The int count from delete is widened to long.
        return delete(stickerIdCondition(stickerId));
    }
}
