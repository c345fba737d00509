/*
 * Supplies a one-column update for an invitee row, used by InviteeDao.updateReplyStatus. The
 * column is the reply status, written as the AttendeeStatus code.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.InviteeTable.InviteeColumn;
import com.nhn.android.calendar.event.AttendeeStatus;

class ReplyStatusValues implements ContentValuesSource {
    final InviteeDao dao;
    final AttendeeStatus reply;

    ReplyStatusValues(InviteeDao dao, AttendeeStatus reply) {
        this.dao = dao;
        this.reply = reply;
    }

    @Override
    public ContentValues toContentValues() {
    	final ContentValues values = new ContentValues();
    	// A null reply throws NullPointerException here, when the values are built, not in the
    	// constructor.
    	values.put(InviteeColumn.REPLY_STATUS.getName(), reply.getCode());
    	return values;
    }

}
