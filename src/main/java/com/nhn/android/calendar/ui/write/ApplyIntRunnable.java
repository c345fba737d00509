package com.nhn.android.calendar.ui.write;

/**
 * Holds a view id so the activity's click handling can be posted for a later run.
 */
class ApplyIntRunnable implements Runnable {
    final AbstractWriteActivity owner;
    final int value;

    ApplyIntRunnable(AbstractWriteActivity activity, int i) {
        this.owner = activity;
        this.value = i;
    }

    @Override
    public void run() {
        owner.handleClick(this.value);
    }
}
