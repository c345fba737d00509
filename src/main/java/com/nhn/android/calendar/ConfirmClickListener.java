package com.nhn.android.calendar;

import android.content.DialogInterface;

/**
 * Passes the confirm button to the activity, whichever button was pressed.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ConfirmClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.handleConfirm();
    }
}
