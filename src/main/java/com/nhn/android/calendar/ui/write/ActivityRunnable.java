/*
 * Runnable that asks the given write activity to refresh its panels each time it runs.
 */
package com.nhn.android.calendar.ui.write;

class ActivityRunnable implements Runnable {
    final AbstractWriteActivity activity;

    ActivityRunnable(AbstractWriteActivity target) {
        this.activity = target;
    }

    @Override
    public void run() {
        activity.refreshPanels();
    }
}
