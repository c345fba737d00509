/*
 * Stores event invitees in the invitee table, one row per event id and email. Selections use the
 * event id alone or together with the email. The reply status can be rewritten on its own through
 * ReplyStatusValues.
 */
package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.db.mapper.AttendeeMapper;
import com.nhn.android.calendar.db.mapper.FirstColumnStringMapper;
import com.nhn.android.calendar.db.mapper.LongMapper;
import com.nhn.android.calendar.database.table.InviteeTable.InviteeColumn;
import com.nhn.android.calendar.database.table.RejectReasonTable.RejectReasonColumn;
import com.nhn.android.calendar.event.AttendeeStatus;

import java.util.ArrayList;

public class InviteeDao extends ContentRepository {
	@Override
	protected String getTableName() {
		return "invitee";
	}

	private Query buildEventIdSelection(long eventId) {
		return new Query.Builder().addWhereEquals(RejectReasonColumn.EVENT_ID,
                String.valueOf(eventId)).build();
	}

	/**
	 * Event id plus email picks one invitee of an event.
	 */
	private Query buildEventEmailSelection(long eventId, String email) {
		return new Query.Builder().addWhereEquals(RejectReasonColumn.EVENT_ID,
                String.valueOf(eventId)).addWhereEquals(InviteeColumn.EMAIL, email).build();
	}

	public int deleteByEventId(long eventId) {
		return delete(buildEventIdSelection(eventId));
	}
	
	public int deleteByEventAndEmail(long eventId, String email) {
		return delete(buildEventEmailSelection(eventId, email));
	}

	/**
	 * The cast selects the inherited insert, so this overload does not call itself.
	 */
	public long insert(Invitee attendee) {
		return insert((ContentValuesSource) attendee);
	}

	public long update(Invitee attendee) {
		return update(attendee, buildEventEmailSelection(attendee.eventId, attendee.email));
	}
	/**
	 * Changes only the reply status column, stored as the status code, for the invitee matched by
	 * event and email.
	 */
	public int updateReplyStatus(long eventId, String email, AttendeeStatus replyStatus) {
		return update(new ReplyStatusValues(this, replyStatus), buildEventEmailSelection(eventId, email));
	}

	public ArrayList<Invitee> findByEventId(long eventId) {
		return findListByColumns(new AttendeeMapper(), null, buildEventIdSelection(eventId));
	}

	/**
	 * eventId is a boxed Long that is unboxed when passed to buildEventIdSelection, so a null
	 * throws NullPointerException. The projection holds only the email column.
	 */
	public ArrayList<String> findEmailsByEventId(Long eventId) {
		final String[] columns = {InviteeColumn.EMAIL.getName()};
        return findListByColumns(new FirstColumnStringMapper(), columns, buildEventIdSelection(eventId));		
	}

	public Invitee findByEventAndEmail(long eventId, String email) {
		return findOne(new AttendeeMapper(), null, buildEventEmailSelection(eventId, email));
	}

	/**
	 * Reads only the event id column across all invitee rows, with no filter.
	 */
	public ArrayList<Long> findAllEventIds() {
		final String[] columns = {RejectReasonColumn.EVENT_ID.getName()};
		return findListByColumns(new LongMapper(), columns, Query.create());
	}

}
