/*
 * Stores d-day entries in the dday table keyed by event id, mapping rows to EventRef through
 * DdayCursorMapper or returning raw cursors.
 */
package com.nhn.android.calendar.dao;

import android.database.Cursor;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.model.EventRef;
import com.nhn.android.calendar.db.mapper.DdayCursorMapper;
import com.nhn.android.calendar.database.table.DdayTable.DdayColumn;

import java.util.ArrayList;

public class DdayDao extends ContentRepository {
    private Query eventIdQuery(long id) {
        // The numeric id becomes a string argument, e.g. 42 binds as "42".
        return new Query.Builder().addWhereEquals(DdayColumn.EVENT_ID, String.valueOf(id)).build();
    }

    @Override
    protected String getTableName() {
        return "dday";
    }

    public EventRef getByEventId(long id) {
        return findOne(new DdayCursorMapper(), null, eventIdQuery(id));
    }

    public int deleteByEventId(long id) {
        return delete(eventIdQuery(id));
    }

    public Cursor cursorByEventId(long id) {
        return queryWithColumns(null, eventIdQuery(id));
    }

    public Cursor cursorAll() {
        // Query.create() skips the builder, so the where clause and the selection arguments both
        // stay null.
        return queryWithColumns(null, Query.create());
    }

    public ArrayList<EventRef> getAll() {
        return findListByColumns(new DdayCursorMapper(), null, Query.create());
    }

    public long insert(EventRef eventRef) {
        // The cast selects the inherited insert(ContentValuesSource) overload; without it the call
        // would resolve to this method and recurse.
        return insert((ContentValuesSource) eventRef);
    }
}
