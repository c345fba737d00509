/*
 * Alert callbacks about location: confirm turns location off, neutral requests the location
 * agreement using the application context, and cancel does nothing.
 */
package com.nhn.android.calendar;

import com.nhn.android.calendar.agreement.AgreementManager;
import com.nhn.android.calendar.location.LocationSettings;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;

class SyncActionListener implements AlertDialogFragment.AlertListener {
    final MainActivity activity;

    SyncActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        LocationSettings.getInstance().disableLocation();
    }

    @Override
    public void onNeutral() {
        AgreementManager.getInstance().requestLocationAgreement(activity.getApplicationContext(), true, true, true);
    }

    @Override
    public void onCancel() {
    }
}
