package com.nhn.android.calendar;

/**
 * Passes the enabled flag on to startSync in the application.
 */
class ApplicationEnableRunnable implements Runnable {
    final MainActivity activity;
    final boolean enabled;

    ApplicationEnableRunnable(MainActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        ((CalendarApplication) activity.getApplication()).startSync(enabled);
    }
}
