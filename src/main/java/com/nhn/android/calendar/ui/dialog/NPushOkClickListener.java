/*
 * Click listener for the push dialog's OK button: it calls onPositive on the fragment's listener
 * if one is set, then dismisses the dialog.
 */
package com.nhn.android.calendar.ui.dialog;

import android.view.View;

/**
 * OK of the push dialog: tells the listener, then closes the dialog.
 */
class NPushOkClickListener implements View.OnClickListener {
    final NPushDialogFragment fragment;

    NPushOkClickListener(NPushDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            fragment.listener.onPositive();
        }
        // dismissAllowingStateLoss does not throw if the fragment's state has already been saved.
        fragment.dismissAllowingStateLoss();
    }
}
