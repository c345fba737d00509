/*
 * Adapts an alert dialog's callbacks to an OnConfirmListener. Only the dialog's cancel callback
 * forwards, and it calls the listener's onConfirm; confirm and neutral do nothing.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;

class ConfirmCallbackAdapter implements AlertDialogFragment.AlertListener {
    final AbstractWriteActivity owner;
    final OnConfirmListener callback;

    ConfirmCallbackAdapter(AbstractWriteActivity activity, OnConfirmListener onConfirmListener) {
        this.owner = activity;
        this.callback = onConfirmListener;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
        this.callback.onConfirm();
    }

    @Override
    public void onNeutral() {
    }
}
