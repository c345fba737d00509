/*
 * Orders invitee field arrays for sorting. Entries are compared by the priority of their attendee
 * status, then by name, then by email.
 */
package com.nhn.android.calendar.ui.write;

import android.util.SparseArray;

import com.nhn.android.calendar.event.AttendeeStatus;

import java.util.Comparator;

class InviteeComparator implements Comparator<SparseArray<String>> {

	final InviteeWriteView owner;
	
	InviteeComparator(InviteeWriteView inviteeWriteView) {
		this.owner = inviteeWriteView;
	}
	
	/**
	 * Status priorities are compared as integers, so a lower priority sorts first. A missing name
	 * is treated as an empty string, so it sorts before any named entry. The email step calls
	 * compareTo on the first entry's EMAIL value directly, so entries that tie on status and name
	 * must both carry an email.
	 */
	int compareEntries(SparseArray<String> field_first, SparseArray<String> field_second) {
        int firstStatus = Integer.valueOf(AttendeeStatus.fromKey(field_first.get(InviteeWriteView.ExtendedInviteeField.STATUS.ordinal())).getPriority()).compareTo(Integer.valueOf(AttendeeStatus.fromKey(field_second.get(InviteeWriteView.ExtendedInviteeField.STATUS.ordinal())).getPriority()));
        if (firstStatus != 0)
            return firstStatus;

        String name_first = field_first.get(InviteeWriteView.ExtendedInviteeField.NAME.ordinal());
        if (name_first == null)
            name_first = "";

        String name_second = field_second.get(InviteeWriteView.ExtendedInviteeField.NAME.ordinal());
        int firstName = name_first.compareTo((name_second != null) ? name_second : "");
        if (firstName != 0)
            return firstName;

        return field_first.get(InviteeWriteView.ExtendedInviteeField.EMAIL.ordinal()).compareTo(field_second.get(InviteeWriteView.ExtendedInviteeField.EMAIL.ordinal()));
    }

    @Override
    public int compare(SparseArray<String> field_first, SparseArray<String> field_second) {
        return this.compareEntries(field_first, field_second);
    }
}
