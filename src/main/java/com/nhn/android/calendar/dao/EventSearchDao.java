/*
 * Searches the event table for places matching a keyword and returns a cursor with one row per
 * distinct place.
 */
package com.nhn.android.calendar.dao;

import android.database.Cursor;

import com.nhn.android.calendar.database.table.EventTable.EventColumn;

public class EventSearchDao extends ContentRepository {

    @Override
    protected String getTableName() {
        return "event";
    }

    public Cursor searchByPlace(String keyword) {
        Query query = new Query.Builder()
                .addWhere(EventColumn.PLACE, SqlOperator.LIKE, keyword)
                .addGroupBy(EventColumn.PLACE)
                .addHaving(EventColumn.START_DATETIME, SortOrder.DESC)
                .build();

        // rowid is aliased to _id because Android cursor adapters look for a column of that name;
        // the caller owns the cursor and must close it.
        return queryWithColumns(
                new String[]{"rowid as _id", EventColumn.PLACE.getName()},
                query
        );
    }

}
