/*
 * Posted by the listener's handler. It holds only the listener and follows the listener's owner
 * field to the InvitedSection when it runs.
 */
package com.nhn.android.calendar.ui.write;

/**
 * Runnable posted by DelayedCloseListener; hides the keyboard and closes the owning
 * InvitedSection.
 */
class DelayedCloseTask implements Runnable {

    final DelayedCloseListener owner;

    DelayedCloseTask(DelayedCloseListener delayedCloseListener) {
        this.owner = delayedCloseListener;
    }

    @Override
    public void run() {
        owner.owner.hideKeyboardAndClose();
    }
}
