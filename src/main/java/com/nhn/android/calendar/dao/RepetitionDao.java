/*
 * Stores the repeat rules of events in the repetition table, keyed by EVENT_ID. Every update,
 * find, delete and cursor call goes through eventIdCondition, with RepeatRule serving both as
 * written content and as mapped result.
 */
package com.nhn.android.calendar.dao;

import android.database.Cursor;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.db.mapper.RepeatMapper;
import com.nhn.android.calendar.database.table.RepetitionTable.RepetitionColumn;

import java.util.ArrayList;

public class RepetitionDao extends ContentRepository {
    @Override
    protected String getTableName() {
        return "repetition";
    }

    private Query eventIdCondition(long eventId) {
        return new Query.Builder()
                .addWhereEquals(RepetitionColumn.EVENT_ID, String.valueOf(eventId))
                .build();
    }

    public long insert(RepeatRule repeatRule) {
        // The cast picks the inherited insert(ContentValuesSource); without it the call would
        // resolve to this method and recurse.
        return insert((ContentValuesSource) repeatRule);
    }

    public long updateByEventId(RepeatRule repeatRule) {
        // The int row count from update is widened to long.
        return update(repeatRule, eventIdCondition(repeatRule.eventId));
    }

    public RepeatRule findByEventId(long eventId) {
        return findOne(new RepeatMapper(), null, eventIdCondition(eventId));
    }

    public int deleteByEventId(long eventId) {
        return delete(eventIdCondition(eventId));
    }

    public Cursor getCursorByEventId(long eventId) {
        // The cursor goes straight to the caller, who must close it.
        return queryWithColumns(null, eventIdCondition(eventId));
    }

    public ArrayList<RepeatRule> findAllByEventId(long eventId) {
        // Unlike findByEventId, returns every rule row for the event rather than one.
        return findListByColumns(new RepeatMapper(), null, eventIdCondition(eventId));
    }
}
