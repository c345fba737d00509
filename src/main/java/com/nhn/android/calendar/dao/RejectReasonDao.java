/*
 * Stores rejection reasons keyed by event id in the rejectReason table and reads, updates or
 * deletes them by that id. eventIdCondition is the shared WHERE clause for updateReason and
 * deleteByEventId, while findReasonByEventId builds the same condition inline.
 */
package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.model.CancelReason;
import com.nhn.android.calendar.db.mapper.FirstColumnStringMapper;
import com.nhn.android.calendar.db.mapper.LongMapper;
import com.nhn.android.calendar.database.table.RejectReasonTable.RejectReasonColumn;

import java.util.ArrayList;

public class RejectReasonDao extends ContentRepository {

    @Override
    protected String getTableName() {
        return "rejectReason";
    }

    public ArrayList<Long> findAllEventIds() {
        // Query.create() adds no condition, so the list holds the EVENT_ID of every row in the
        // table.
        return findListByColumns(
                new LongMapper(),
                new String[]{RejectReasonColumn.EVENT_ID.getName()},
                Query.create()
        );
    }

    private Query eventIdCondition(long eventId) {
        return new Query.Builder()
                .addWhereEquals(RejectReasonColumn.EVENT_ID, String.valueOf(eventId))
                .build();
    }

    /**
     * The row id is cast to int, which truncates ids
     * above Integer.MAX_VALUE, and an insert failure returns whatever insert reports.
     */
    public int insertReason(long eventId, String reason) {
        // ReasonValues gives the new row values only for EVENT_ID and REASON.
        long rowId = insert(new ReasonValues(this, eventId, reason));
        return (int) rowId;
    }

    public String findReasonByEventId(long eventId) {
        Query query = new Query.Builder()
                .addWhereEquals(RejectReasonColumn.EVENT_ID, String.valueOf(eventId))
                .build();
        // Only the REASON column is selected, so FirstColumnStringMapper reads the reason text
        // from the row findOne picks.
        return findOne(
                new FirstColumnStringMapper(),
                new String[]{RejectReasonColumn.REASON.getName()},
                query
        );
    }

    public int updateReason(CancelReason reason){
        // The CancelReason itself supplies the written values, and its eventId field picks the
        // rows to change; returns the count update reports.
        return update(reason, eventIdCondition(reason.eventId));
    }

    public int deleteByEventId(long eventId) {
        return delete(eventIdCondition(eventId));
    }

}
