/*
 * Passes a place name to EventSearchDao and returns its search cursor unchanged; the caller must
 * close it.
 */
package com.nhn.android.calendar.data;

import android.database.Cursor;

import com.nhn.android.calendar.dao.EventSearchDao;

public class QueryProxy {

    private EventSearchDao queryDao = new EventSearchDao();

    public QueryProxy() {
    }

    public Cursor queryCursor(String placeName) {
        return this.queryDao.searchByPlace(placeName);
    }
}
