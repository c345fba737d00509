/*
 * Stores and reads one detail row per event in the eventDetail table, selected by event id, by a
 * list of event ids or by scrap link. Partial updates go through small ContentValuesSource objects
 * that write only the master columns or the short-URL column.
 */
package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.db.mapper.MasterInfoCursorMapper;
import com.nhn.android.calendar.database.table.EventDetailTable.EventDetailColumn;

import java.util.ArrayList;

public class EventDetailDao extends ContentRepository {
    @Override
    protected String getTableName() {
        return "eventDetail";
    }

    private Query buildEventIdSelection(long eventId) {
        return new Query.Builder().addWhereEquals(EventDetailColumn.EVENT_ID, String.valueOf(eventId))
                .build();
    }

    /**
     * Matches every row whose event id is in the list, so one delete can remove the details of
     * many events.
     */
    private Query buildEventIdsSelection(ArrayList<Long> eventIds) {
        return new Query.Builder().addWhereIn(EventDetailColumn.EVENT_ID, eventIds).build();
    }

    public int deleteByEventId(long eventId) {
        return delete(buildEventIdSelection(eventId));
    }

    public int deleteByEventIds(ArrayList<Long> eventIds) {
        return delete(buildEventIdsSelection(eventIds));
    }

    /**
     * The cast picks the inherited insert(ContentValuesSource). Without it, the call would resolve
     * to this same overload and recurse forever.
     */
    public long insert(EventMaster eventMaster) {
        return insert((ContentValuesSource) eventMaster);
    }

    public int update(EventMaster eventMaster) {
        return update(eventMaster, buildEventIdSelection(eventMaster.eventId));
    }

    /**
     * Writes only the signed-in user's master email and nickname into the event's row. Both values
     * are read when MasterInfoValues builds its values.
     */
    public int updateMasterInfo(long eventId) {
        return update(new MasterInfoValues(this), buildEventIdSelection(eventId));
    }

    public int updateShortUrl(long eventId, String shortUrl) {
        return update(new ShortUrlValues(this, shortUrl), buildEventIdSelection(eventId));
    }

    public EventMaster findByEventId(long eventId) {
        return findOne(new MasterInfoCursorMapper(), null, buildEventIdSelection(eventId));
    }

    /**
     * Returns a single mapped row matched on the scrap link text instead of the event id.
     */
    public EventMaster findByScrapLink(String scrapLink) {
        Query.Builder builder = new Query.Builder().addWhereEquals(EventDetailColumn.SCRAP_LINK, scrapLink);
        return findOne(new MasterInfoCursorMapper(), null, builder.build());
    }
}
