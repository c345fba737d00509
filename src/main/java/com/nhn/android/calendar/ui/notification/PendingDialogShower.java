/*
 * Runnable posted by showPushDialog that shows the push dialog unless the activity is finishing or
 * the dialog is already showing.
 */
package com.nhn.android.calendar.ui.notification;

class PendingDialogShower implements Runnable {

    final NotificationDialogActivity activity;

    PendingDialogShower(NotificationDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && !activity.dialog.isShowing()) {
            activity.dialog.show();
        }
    }
}
