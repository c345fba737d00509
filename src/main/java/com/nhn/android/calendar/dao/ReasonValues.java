/*
 * Carries an event id and a reason text and turns them into the two-column ContentValues that
 * RejectReasonDao.insertReason inserts.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.RejectReasonTable.RejectReasonColumn;

class ReasonValues implements ContentValuesSource {
    final RejectReasonDao owner;
    final long eventId;
    final String reason;

    ReasonValues(RejectReasonDao owner, long eventId, String reason) {
        this.owner = owner;
        this.eventId = eventId;
        this.reason = reason;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(RejectReasonColumn.EVENT_ID.getName(), eventId);
        // A null reason is stored as a null value, since ContentValues.put accepts null for a
        // String.
        values.put(RejectReasonColumn.REASON.getName(), reason);
        return values;
    }
}
