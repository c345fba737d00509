/*
 * Scrolls ManageDisplayHourActivity's hour list to its current start hour; it is posted to the
 * list so that it runs after layout.
 */
package com.nhn.android.calendar.ui.manage;

class HourScrollRunnable implements Runnable {
    final ManageDisplayHourActivity activity;

    HourScrollRunnable(ManageDisplayHourActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hourList.setSelection(activity.startHour);
    }
}
