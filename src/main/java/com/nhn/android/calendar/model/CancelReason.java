/*
 * Carries a reason string for one event and maps the two fields to the event id and reason columns
 * of RejectReasonTable as ContentValues.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.RejectReasonTable.RejectReasonColumn;

public class CancelReason implements ContentValuesSource {

    public long eventId;
    public String reason;

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put(RejectReasonColumn.EVENT_ID.getName(), eventId);
        values.put(RejectReasonColumn.REASON.getName(), reason);
        return values;
    }
}
