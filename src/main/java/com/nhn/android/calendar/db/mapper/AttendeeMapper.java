/*
 * Turns one cursor row of invitee columns into an Invitee. Each column is read at its
 * InviteeColumn ordinal, so the row must follow that enum's order from position 0.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.database.table.InviteeTable.InviteeColumn;
import com.nhn.android.calendar.event.AttendeeStatus;
import com.nhn.android.calendar.event.AttendeeType;

import net.fortuna.ical4j.util.Strings;

public class AttendeeMapper implements CursorMapper<Invitee> {
    @Override
    public Invitee map(Cursor cursor) {
        Invitee invitee = new Invitee();
        invitee.email = cursor.getString(InviteeColumn.EMAIL.ordinal());
        invitee.attendeeType = AttendeeType.fromCode(cursor.getInt(InviteeColumn.ATTENDEE_TYPE.ordinal()));

        String jDomNameString = cursor.getString(InviteeColumn.NAME.ordinal());
        // ical4j's Strings.unquote strips enclosing double quotes from the stored name, so "Team
        // A" in quotes becomes Team A.
        invitee.name = Strings.unquote(jDomNameString);

        // The reply status is stored as an integer code and converted by fromCode.
        invitee.replyStatus = AttendeeStatus.fromCode(cursor.getInt(InviteeColumn.REPLY_STATUS.ordinal()));
        return invitee;
    }
}
