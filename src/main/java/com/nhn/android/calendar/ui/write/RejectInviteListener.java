/*
 * Submits a rejection of the invited event. The entered description is stored together with a
 * REJECT attendee status, a local ACTION_CHANGE_SCHEDULE broadcast is sent, a confirmation toast
 * is shown and the host is closed.
 */
package com.nhn.android.calendar.ui.write;

import android.content.Intent;
import android.widget.Toast;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.event.AttendeeStatus;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.dialog.EditDialogFragment;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.works.calendar.R;

class RejectInviteListener implements EditDialogFragment.OnSubmitListener {

    final InvitedSection owner;

    RejectInviteListener(InvitedSection invitedSection) {
        this.owner = invitedSection;
    }

    @Override
    public void onSubmit(String desc) {
        // The event is identified by its schedule's calendarId and localId.
        owner.rsvpService.updateAttendeeStatus(owner.invitedEvent.getSchedule().calendarId, owner.invitedEvent.getSchedule().localId, AttendeeStatus.REJECT, desc);
        CalendarApplication.getLocalBroadcastManager().sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_SCHEDULE));
        ToastUtil.showToast(owner.context, R.string.reject_completed, Toast.LENGTH_SHORT);
        owner.host.close();
    }
}
