/*
 * Receives the result of the represent-contact lookup that InviteeAddClickListener starts, and
 * adds two invitee entries to the owning view: one for the group address and one for the searched
 * domain address, each referring to the other. It then marks the form changed and refreshes the
 * invitee adapter.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.contacts.InviteeSearchResult;
import com.nhn.android.calendar.contacts.RepresentContact;
import com.nhn.android.calendar.event.AttendeeStatus;

class InviteeAddCallback extends RepresentContact.RepresentCallback {

    final InviteeAddClickListener owner;

    InviteeAddCallback(InviteeAddClickListener inviteeAddClickListener) {
        this.owner = inviteeAddClickListener;
    }

    @Override
    public void onResult(String groupEmail, String groupOriginalName, String groupName, String groupDisplayName, InviteeSearchResult inviteeSearchResult) {
        // Group 추가
        owner.owner.addInviteeEntry(groupEmail, groupOriginalName, groupDisplayName, AttendeeStatus.WAIT, inviteeSearchResult.getDomainEmail(), null, "", "", "");
        // Here groupEmail goes in the argument slot after the null one, and the first call puts
        // the domain email in the slot before it, so the two entries point at each other; the
        // display text becomes this entry's name.
        owner.owner.addInviteeEntry(inviteeSearchResult.getDomainEmail(), inviteeSearchResult.buildDisplayText().toString(), "", AttendeeStatus.WAIT, null, groupEmail, "", "", "");

        owner.owner.onValueChanged();
        owner.owner.inviteeAdapter.notifyDataSetChanged();
    }
}
