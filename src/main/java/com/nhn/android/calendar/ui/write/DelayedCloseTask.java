package com.nhn.android.calendar.ui.write;

/**
 * Runnable posted by DelayedRefreshListener; hides the keyboard and closes the owning
 * InvitedSection.
 */
class DelayedCloseTask implements Runnable {

    final DelayedRefreshListener owner;

    DelayedCloseTask(DelayedRefreshListener delayedRefreshListener) {
        this.owner = delayedRefreshListener;
    }

    @Override
    public void run() {
        owner.owner.hideKeyboardAndClose();
    }
}
