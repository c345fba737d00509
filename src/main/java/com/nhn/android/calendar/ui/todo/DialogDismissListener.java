package com.nhn.android.calendar.ui.todo;

import com.nhn.android.calendar.ui.dialog.EditDialogFragment;

/**
 * Clears the new-group dialog reference when the dialog finishes.
 */
class DialogDismissListener implements EditDialogFragment.OnFinishedListener {
    private final TodoFragment fragment;
    DialogDismissListener(TodoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinished() {
        fragment.dismissNewGroupDialog();
    }
}
