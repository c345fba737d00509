/*
 * Handles a tap on an invitee search suggestion. It first enforces a cap on the invitee list, then
 * reads the InviteeSearchResult stored as the row view's tag. A plain result is added to the owner
 * directly. A result with an original account is handed to an asynchronous represent-contact
 * lookup, and its InviteeAddCallback adds the entries later.
 */
package com.nhn.android.calendar.ui.write;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.contacts.InviteeSearchResult;
import com.nhn.android.calendar.contacts.RepresentContact;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.event.AttendeeStatus;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.works.calendar.R;

class InviteeAddClickListener implements AdapterView.OnItemClickListener {

    final InviteeWriteView owner;

    InviteeAddClickListener(InviteeWriteView inviteeWriteView) {
        this.owner = inviteeWriteView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View convertView, int position, long itemId) {
        // At 50 or more entries the typed text is cleared and a toast is shown, and nothing is
        // added.
        if (owner.inviteeList.size() >= 50) {
            owner.inviteeEditText.setText("");
            Toast.makeText(owner.context, ErrorCode.EXCEED_INVITABLE_USERS.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        InviteeSearchResult result = (InviteeSearchResult) convertView.getTag();
        // Rows with no tag, or whose domain email fails owner.validateEmail, are ignored without
        // any message.
        if (result != null && owner.validateEmail(result.getDomainEmail())) {
            if (result.hasOriginalAccount()) {
                owner.inviteeEditText.setText("");
                ToastUtil.showToast(CalendarApplication.getInstance(), R.string.invitee_add_with_original_account, Toast.LENGTH_SHORT);
                // The text is cleared and a notice is shown before the fetch, because the entries
                // only appear once InviteeAddCallback.onResult runs.
                RepresentContact.fetchRepresentContact(result.getDomainEmail(), result.getName(), result.getNaverId(), "", new InviteeAddCallback(this));
            } else {
                owner.addInviteeFromResult(result, "", AttendeeStatus.WAIT);
                owner.onValueChanged();
                owner.inviteeAdapter.notifyDataSetChanged();
            }
        }
    }
}
