/*
 * Reads a CancelReason from a reject reason table row: the event id as a long and the reason text,
 * each at its RejectReasonColumn ordinal, so the cursor must list the columns in that enum's
 * order.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.CancelReason;
import com.nhn.android.calendar.database.table.RejectReasonTable.RejectReasonColumn;

public class EventExceptionMapper implements CursorMapper<CancelReason> {
    @Override
    public CancelReason map(Cursor cursor) {
        CancelReason cancelReason = new CancelReason();
        cancelReason.eventId = cursor.getLong(RejectReasonColumn.EVENT_ID.ordinal());
        cancelReason.reason = cursor.getString(RejectReasonColumn.REASON.ordinal());
        return cancelReason;
    }
}
