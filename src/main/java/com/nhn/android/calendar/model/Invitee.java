/*
 * Models one attendee of an event: event id, contact fields, attendee type and reply status,
 * reached through plain setters and getters. toContentValues turns an instance into an
 * InviteeTable row, copy and clone give shallow copies, and equals lets a null email or name on
 * either side match anything.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.common.CalendarConstants;
import com.nhn.android.calendar.database.table.InviteeTable.InviteeColumn;
import com.nhn.android.calendar.event.AttendeeStatus;
import com.nhn.android.calendar.event.AttendeeType;

import java.io.Serializable;

import net.fortuna.ical4j.util.Strings;

public class Invitee implements ContentValuesSource, Serializable, Cloneable{

    private static final long serialVersion = 190L;
    /**
     * 아이디
     */
    public long eventId = CalendarConstants.UNSET_VALUE_B;

    /**
     * 이메일
     */
    public String email;

    /**
     * 참석자 유형
     */
    public AttendeeType attendeeType = AttendeeType.REQUIRED;

    /**
     * 이름
     */
    public String name;

    /**
     * 참석여부
     */
    public AttendeeStatus replyStatus = AttendeeStatus.WAIT;

    /**
     * 휴대전화 번호
     */
    public String mobileNumber;

    /**
     * 기타 전화번호
     */
    public String etcNumber;

    public Invitee() {
    }

    /**
     * eventId, attendeeType and replyStatus keep their field defaults (the unset constant,
     * REQUIRED and WAIT) until a setter changes them.
     */
    public Invitee(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public Invitee(String name, String email, String mobileNumber, String etcNumber) {
        this.name = name;
        this.email = email;
        this.mobileNumber = mobileNumber;
        this.etcNumber = etcNumber;
    }

    @Override
    public ContentValues toContentValues() {
        // Writes five columns; mobileNumber and etcNumber are not part of the row.
        final ContentValues values = new ContentValues();
        values.put(InviteeColumn.EVENT_ID.getName(), eventId);
        values.put(InviteeColumn.EMAIL.getName(), email);
        // attendeeType and replyStatus must be non-null here, since getCode is called on them.
        values.put(InviteeColumn.ATTENDEE_TYPE.getName(), attendeeType.getCode());
        // ical4j's Strings.unquote strips surrounding double quotes, so a name given in quotes is
        // stored without them.
        values.put(InviteeColumn.NAME.getName(), Strings.unquote(name));
        values.put(InviteeColumn.REPLY_STATUS.getName(), replyStatus.getCode());
        return values;
    }

    public void setReplyStatus(AttendeeStatus replyStatus) {
        this.replyStatus = replyStatus;
    }

    public void setAttendeeType(AttendeeType attendeeType) {
        this.attendeeType = attendeeType;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getEventId() {
        return eventId;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setEtcNumber(String etcNumber) {
        this.etcNumber = etcNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getEtcNumber() {
        return etcNumber;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public AttendeeStatus getReplyStatus() {
        return replyStatus;
    }

    public AttendeeType getAttendeeType() {
        return attendeeType;
    }

    /**
     * The catch never runs because the class implements Cloneable; clone below delegates here, so
     * both return the same shallow copy.
     */
    public Invitee copy() {
        try {
            return (Invitee) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    @Override
    public Object clone() {
        return copy();
    }


    @Override
    public boolean equals(Object obj) {

        if(obj instanceof Invitee) {
            final Invitee invitee = (Invitee) obj;
            // eventId, attendeeType and replyStatus must be equal, while email and name each match
            // when equal or when either side is null; an invitee with a null email equals one with
            // any email if everything else matches.
            return eventId == invitee.eventId &&
                    (((email == null || invitee.email == null) || (email.equals(invitee.email))) &&
                            ((name == null || invitee.name == null) || (name.equals(invitee.name))) &&
                            (attendeeType == invitee.attendeeType &&
                            replyStatus == invitee.replyStatus));
        }
        return false;
    }

    /**
     * Only eventId, attendeeType and replyStatus feed the hash, since email and name may match
     * through a null value in equals.
     */
    @Override
    public int hashCode() {
        // Folds the high 32 bits of eventId into the low 32 with XOR, the value Long.hashCode
        // gives; eventId 5 yields 5 before the enum hashes are mixed in with the factor 31.
        int result = (int) (eventId ^ (eventId >>> 32));
        // A null attendeeType or replyStatus adds 0, so hashing does not throw where
        // toContentValues would.
        result = 31 * result + (attendeeType == null ? 0 : attendeeType.hashCode());
        result = 31 * result + (replyStatus == null ? 0 : replyStatus.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists all seven fields through the getters, phone numbers included; null fields print as
        // "null".
        StringBuilder builder = new StringBuilder();
        builder.append("Invitee(eventId=").append(getEventId());
        builder.append(", email=").append(getEmail());
        builder.append(", attendeeType=").append(getAttendeeType());
        builder.append(", name=").append(getName());
        builder.append(", replyStatus=").append(getReplyStatus());
        builder.append(", mobileNumber=").append(getMobileNumber());
        builder.append(", etcNumber=").append(getEtcNumber());
        builder.append(")");
        return builder.toString();
    }
}
