/*
 * Keeps one history row per sticker in the stickerHistory table of the default USER store. It
 * records when each sticker was last touched and lists the most recently touched ones.
 */
package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.db.mapper.StickerUpdateMapper;
import com.nhn.android.calendar.database.table.StickerHistoryTable.StickerHistoryColumn;
import com.nhn.android.calendar.sticker.data.StickerSyncRecord;

import java.util.ArrayList;

public class StickerHistoryRepository extends ContentRepository {

    @Override
    protected String getTableName() {
        return "stickerHistory";
    }

    private Query buildIdQuery(long stickerId) {
        return new Query.Builder().addWhereEquals(StickerHistoryColumn.STICKER_ID, String.valueOf(stickerId)).build();
    }

    /**
     * Builds the same filter as buildIdQuery and returns null when the sticker has no row.
     */
    public StickerSyncRecord findById(int stickerId) {
        Query query = new Query.Builder().addWhereEquals(StickerHistoryColumn.STICKER_ID, String.valueOf(stickerId)).build();
        return findOne(new StickerUpdateMapper(), null, query);
    }

    /**
     * A first save inserts a new row through replace, stamped with new CalendarDate(1). Later
     * saves restamp the existing row with the current CalendarDate. The result is a row id in the
     * first case and an updated-row count in the second.
     */
    public long saveHistory(int stickerId) {
        StickerSyncRecord existingStickerUpdate = findById(stickerId);

        if (existingStickerUpdate == null) {
            StickerSyncRecord stickerUpdate = new StickerSyncRecord();
            stickerUpdate.stickerId = stickerId;
            stickerUpdate.lastUpdateDatetime = new CalendarDate(1).toString();
            return super.replace(stickerUpdate);
        } else {
            existingStickerUpdate.lastUpdateDatetime = new CalendarDate().toString();
            return update(existingStickerUpdate, buildIdQuery(stickerId));
        }
    }

    public long deleteByStickerId(int stickerId) {
        return super.delete(buildIdQuery(stickerId));
    }

    /**
     * The newest-first sort on the last-update column is carried by the query's having entry, and
     * limit caps the number of rows.
     */
    public ArrayList<StickerSyncRecord> findRecent(int limit) {
        Query query = new Query.Builder()
                .addHaving(StickerHistoryColumn.LASTUPDATE_DATETIME, SortOrder.DESC)
                .setLimit(limit)
                .build();

        return findListByColumns(new StickerUpdateMapper(), null, query);
    }
}
