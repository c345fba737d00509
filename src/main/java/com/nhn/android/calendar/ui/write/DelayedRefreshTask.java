package com.nhn.android.calendar.ui.write;

/**
 * Runnable posted by DelayedRefreshListener; hides the keyboard and closes the owning
 * InvitedSection.
 */
class DelayedRefreshTask implements Runnable {

    final DelayedRefreshListener owner;

    DelayedRefreshTask(DelayedRefreshListener delayedRefreshListener) {
        this.owner = delayedRefreshListener;
    }

    @Override
    public void run() {
        owner.owner.hideKeyboardAndClose();
    }
}
