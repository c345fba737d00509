/*
 * Listener with no actions, so confirm, cancel and neutral only dismiss the dialog.
 * ActivityLauncher gives it to the network error dialog.
 */
package com.nhn.android.calendar;

import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;

final class EmptyAlertListener implements AlertDialogFragment.AlertListener {

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onNeutral() {

    }
}
