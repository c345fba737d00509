/*
 * Stores the scroll view's height in the activity's scrollHeight when run; read before layout,
 * getHeight gives 0.
 */
package com.nhn.android.calendar.ui.write;

class HeightCaptureRunnable implements Runnable {
    final WriteCalendarActivity activity;

    HeightCaptureRunnable(WriteCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.scrollHeight = this.activity.scrollView.getHeight();
    }
}
