/*
 * Reacts to the update dialog's buttons for its activity: confirm just closes the activity, cancel
 * opens the install link from the app policy and then closes it, and neutral does nothing.
 */
package com.nhn.android.calendar.ui.widget;

import android.content.Intent;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;

class AppUpdateDialogCallback implements AlertDialogFragment.AlertListener {
    final AppUpdateDialogActivity activity;

    AppUpdateDialogCallback(AppUpdateDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }

    @Override
    public void onCancel() {
        Intent intent = new Intent(Intent.ACTION_VIEW, CalendarApp.getPolicy().getInstallUri());
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onNeutral() {
    }
}
