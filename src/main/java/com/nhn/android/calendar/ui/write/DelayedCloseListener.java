/*
 * Bridges an edit dialog's finish event to its InvitedSection. Instead of closing at once, it
 * posts a DelayedCloseTask that reaches the section through this listener's owner field.
 */
package com.nhn.android.calendar.ui.write;

import android.os.Handler;

import com.nhn.android.calendar.ui.dialog.EditDialogFragment;

/**
 * When the dialog finishes, closes the owner after a short delay instead of immediately.
 */
class DelayedCloseListener implements EditDialogFragment.OnFinishedListener {

    /**
     * Package-visible because DelayedCloseTask reads it as owner.owner.
     */
    final InvitedSection owner;

    DelayedCloseListener(InvitedSection invitedSection) {
        this.owner = invitedSection;
    }

    @Override
    public void onFinished() {
        // The 100 ms delay lets the dialog finish dismissing before the keyboard is hidden and the
        // owner closes.
        new Handler().postDelayed(new DelayedCloseTask(this), 100);
    }
}
