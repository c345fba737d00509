package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;

/**
 * Only the cancel button triggers the given callback; confirm and neutral do nothing.
 */
class TodoDialogListener implements AlertDialogFragment.AlertListener {
    final WriteTodoActivity activity;
    final OnConfirmListener callback;

    TodoDialogListener(WriteTodoActivity activity, OnConfirmListener callback) {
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
