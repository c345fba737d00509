/*
 * Posted runnable that shows the schedule dialog later, unless the activity is finishing or the
 * dialog is already visible.
 */
package com.nhn.android.calendar.ui.notification;

class DialogShower implements Runnable {

    final NotificationDialogActivity activity;

    DialogShower(NotificationDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && !activity.dialog.isShowing()) {
            activity.dialog.show();
        }
    }
}
