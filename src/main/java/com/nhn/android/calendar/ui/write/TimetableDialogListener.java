/*
 * Alert listener for the timetable screen. The given callback's onConfirm runs only from the
 * dialog's cancel button; the confirm and neutral buttons do nothing here.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;

class TimetableDialogListener implements AlertDialogFragment.AlertListener {
    final WriteTimetableActivity activity;
    final OnConfirmListener callback;

    TimetableDialogListener(WriteTimetableActivity activity, OnConfirmListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {
        callback.onConfirm();
    }

    @Override
    public void onNeutral() {

    }
}
