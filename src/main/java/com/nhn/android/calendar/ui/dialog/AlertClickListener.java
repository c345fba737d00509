/*
 * Routes clicks on an AlertDialogFragment's buttons to its listener by view id, then closes the
 * dialog. With no listener set, any click only dismisses.
 */
package com.nhn.android.calendar.ui.dialog;

import android.view.View;

import com.nhn.android.works.calendar.R;

class AlertClickListener implements View.OnClickListener {

    private final AlertDialogFragment fragment;

    AlertClickListener(AlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener == null) {
            fragment.dismiss();
            return;
        }

        int id = v.getId();

        // The three checks are independent, so an id that matches none of them still reaches the
        // dismiss below.
        if (id == R.id.alert_dialog_button1) {
            fragment.listener.onConfirm();
        }

        if (id == R.id.alert_dialog_button2) {
            fragment.listener.onCancel();
        }

        if (id == R.id.alert_dialog_button3) {
            fragment.listener.onNeutral();
        }

        fragment.dismiss();
    }

}
