/*
 * Supplies a one-column update that sets an event detail row's short URL, used by
 * EventDetailDao.updateShortUrl.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.EventDetailTable.EventDetailColumn;

class ShortUrlValues implements ContentValuesSource {
    final EventDetailDao dao;
    final String shortUrl;

    ShortUrlValues(EventDetailDao dao, String shortUrl) {
        this.dao = dao;
        this.shortUrl = shortUrl;
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        // A null shortUrl is stored in ContentValues as null, so the update sets the column to SQL
        // NULL.
        values.put(EventDetailColumn.SHORT_URL.getName(), shortUrl);
        return values;
    }

}
