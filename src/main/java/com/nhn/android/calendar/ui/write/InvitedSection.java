/*
 * Shows accept, tentative and reject controls when the current user is among an invited event's
 * attendees, marks their current reply, and sends new replies through ScheduleService.
 * bindSchedule decides whether the controls appear and, for a schedule not yet viewed, updates the
 * stored invitation count and broadcasts ACTION_CHANGE_INVITATION. Accept and tentative send the
 * status and close the host at once. Reject first opens a dialog whose submit and dismiss
 * listeners finish the flow.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.event.AttendeeStatus;
import com.nhn.android.calendar.notification.NotificationHelper;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.dialog.EditDialogFragment;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.ArrayList;

public class InvitedSection extends AbstractWriteController {
    private ViewGroup acceptLayer;
    private ViewGroup tentativeLayer;
    private ViewGroup rejectLayer;

    EventBundle invitedEvent;

    /**
     * Read from AuthManager when the object is built and can be replaced through setCurrentUserId.
     * When it is null, no invitee matches.
     */
    private String currentUserId = AuthManager.getAuth().getUserId();

    ScheduleService rsvpService = new ScheduleService();

    public InvitedSection(Context context, Activity activity, WriteHost host, WriteModeHolder modeHolder) {
        super(context, activity, host, modeHolder);
    }

    /**
     * Compares the user id with the invitee email, ignoring case, so ids that differ only in
     * letter case still match.
     */
    private boolean isCurrentUser(Invitee invitee) {
        return currentUserId != null && currentUserId.equalsIgnoreCase(invitee.email);
    }

    private boolean containsCurrentUser(ArrayList<Invitee> invitees) {
		/* 내아이디 찾는다 */
        boolean answer = false;
        for (Invitee invitee : invitees) {
            if (isCurrentUser(invitee)) {
                answer = true;
                break;
            }
        }
        return answer;
    }

    private void showRejectDialog() {
        FragmentManager manager = activity.getFragmentManager();
        if (manager.findFragmentByTag("AlertDialogFragment") == null) {
            // The dialog carries the reject title and a confirmation subtitle.
            // RejectInviteListener handles submit and DelayedCloseListener handles dismissal.
            EditDialogFragment fragment = EditDialogFragment.newInstance(AbstractWriteActivity.WriteType.EVENT,
                    EditDialogFragment.EditDialogType.INVITE_REJECT,
                    ResourceUtils.getString(R.string.cannot_attend_meeting), null, null);

            fragment.setSubTitle(ResourceUtils.getString(R.string.schedule_reject_comfirm_text));

            fragment.setSubmitListener(new RejectInviteListener(this));
            fragment.setDismissListener(new DelayedCloseListener(this));
            fragment.show(manager, "EditDialogFragment");
        }
    }

    private void ensureInvitedViews() {
        // Inflates and wires the three layers again whenever acceptLayer is missing or not
        // visible, so click listeners are set on whatever the stub returns.
        if (acceptLayer == null || acceptLayer.getVisibility() != View.VISIBLE) {
            View stubView = host.inflateStub(R.id.write_invited_stub);
            acceptLayer = (ViewGroup) stubView.findViewById(R.id.write_invited_accept);
            acceptLayer.setOnClickListener(this);
            tentativeLayer = (ViewGroup) stubView.findViewById(R.id.write_invited_tentative);
            tentativeLayer.setOnClickListener(this);
            rejectLayer = (ViewGroup) stubView.findViewById(R.id.write_invited_reject);
            rejectLayer.setOnClickListener(this);
        }
    }

    protected ViewGroup getEditLayer() {
        return null;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These handlers use invitedEvent and the layers, which exist only after bindSchedule has
        // found the current user among the attendees.
        if (id == R.id.write_invited_accept) {
            PWENclicksManager.getSharedInstance().sendData("sco.yes");
            // Accept and tentative send no reply comment (null) and close the host at once,
            // without waiting for the update to finish.
            rsvpService.updateAttendeeStatus(invitedEvent.getSchedule().calendarId, invitedEvent.getSchedule().localId, AttendeeStatus.ACCEPT, null);
            ToastUtil.showToast(context, R.string.accept_completed, Toast.LENGTH_SHORT);
            host.close();
        } else if (id == R.id.write_invited_tentative) {
            PWENclicksManager.getSharedInstance().sendData("sco.not");
            rsvpService.updateAttendeeStatus(invitedEvent.getSchedule().calendarId, invitedEvent.getSchedule().localId, AttendeeStatus.TENTATIVE, null);
            ToastUtil.showToast(context, R.string.tentative_completed, Toast.LENGTH_SHORT);
            host.close();
        } else if (id == R.id.write_invited_reject) {
            PWENclicksManager.getSharedInstance().sendData("sco.no");
            showRejectDialog();
        }
    }

    @Override
    protected void startEdit() {
        super.startEdit();
    }

    @Override
    protected void confirmEdit() {
        super.confirmEdit();
    }

    @Override
    protected void cancelEdit() {
        super.cancelEdit();
    }

    @Override
    protected void applyTheme() {

    }

    @Override
    protected Object getData() {
        return null;
    }

    @Override
    protected boolean isValid() {
        return true;
    }

    @Override
    protected View createView() {
        return getEditLayer();
    }

    @Override
    protected void bindSchedule(EventBundle eventBundle) {
        // Only schedules marked isInvitee get the controls, and only if the current user's email
        // is among the attendees.
        if (eventBundle.getSchedule().isInvitee()) {
            invitedEvent = eventBundle;

            ArrayList<Invitee> invitees = eventBundle.getAttendees();
            if (containsCurrentUser(invitees)) {
                ensureInvitedViews();

                for (Invitee invitee : invitees) {
                    if (isCurrentUser(invitee)) {
                        // The first matching attendee decides the state: the layer equal to its
                        // replyStatus is selected and the others are cleared. A status that is
                        // none of the three leaves all three unselected.
                        acceptLayer.setSelected(AttendeeStatus.ACCEPT == invitee.replyStatus);
                        tentativeLayer.setSelected(AttendeeStatus.TENTATIVE == invitee.replyStatus);
                        rejectLayer.setSelected(AttendeeStatus.REJECT == invitee.replyStatus);
                        break;
                    }
                }

                // Runs only when the schedule is not yet marked as viewed. It stores the
                // notification count as a string under INVL_CNT and broadcasts the change inside
                // the app.
                if (!eventBundle.getSchedule().viewSchedule) {
                    rsvpService.countInstances(eventBundle.getSchedule().scheduleId);

                    CalendarPrefs prefs = new CalendarPrefs();
                    prefs.setSetting(CalendarPrefs.INVL_CNT, Integer.toString(NotificationHelper.getNotificationCount()));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_INVITATION));
                }
            }
        }
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }
}
