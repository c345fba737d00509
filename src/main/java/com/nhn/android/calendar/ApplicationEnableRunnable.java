package com.nhn.android.calendar;

/**
 * Passes the manual flag on to startSync in the application.
 */
class ApplicationEnableRunnable implements Runnable {
    final MainActivity activity;
    final boolean manual;

    ApplicationEnableRunnable(MainActivity activity, boolean manual) {
        this.activity = activity;
        this.manual = manual;
    }

    @Override
    public void run() {
        ((CalendarApplication) activity.getApplication()).startSync(manual);
    }
}
