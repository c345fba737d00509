/*
 * Reacts to the external-account auth-failure alert. Confirm finishes the activity, cancel has it
 * show its auth-failure fragment instead, and the neutral button is ignored.
 */
package com.nhn.android.calendar.auth;

import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;

class ExternalAuthFailListener implements AlertDialogFragment.AlertListener {

    final ExternalAccountAuthFail activity;

    ExternalAuthFailListener(ExternalAccountAuthFail activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }

    @Override
    public void onCancel() {
        activity.showAuthFailFragment();
    }

    @Override
    public void onNeutral() {

    }
}
