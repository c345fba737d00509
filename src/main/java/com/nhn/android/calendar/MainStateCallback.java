package com.nhn.android.calendar;

import com.nhn.android.calendar.sync3.ActionReceiver;

/**
 * Sends sync-end, invitation and manual-sync events to the main activity.
 */
class MainStateCallback extends ActionReceiver {

    final MainActivity activity;

    MainStateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSyncCompleted() {
        // The invitation badge is refreshed, then the options menu, which depends on the current
        // day, week or month view.
        activity.updateProfileCount();
        activity.invalidateOptionsMenu();
        // A tapped notification's target still waiting for this sync is looked up again.
        if (activity.pendingNotiType != null) {
            activity.openNoticeTarget(activity.pendingScheduleId, activity.pendingNotiType, activity.pendingSelectedDate);
        }
    }

    @Override
    protected void onInvitationChanged() {
        activity.updateProfileCount();
    }

    @Override
    protected void onManualSync() {
        activity.showManualSyncDialog();
    }
}
