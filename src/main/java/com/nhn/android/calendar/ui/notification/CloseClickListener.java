/*
 * Close-button handler for the notification dialog: it closes the dialog, finishes the activity
 * and sends the task to the back, clearing the notification only when the id is positive.
 */
package com.nhn.android.calendar.ui.notification;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final NotificationDialogActivity activity;

    final long id;

    final int type;

    CloseClickListener(NotificationDialogActivity activity, long id, int type) {
        this.activity = activity;
        this.id = id;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.finish();

        // Push dialogs pass 0 here, so their notification is left alone.
        if (id > 0) {
            activity.dismissNotification(id, type);
        }
        activity.moveTaskToBack(true);
    }
}
