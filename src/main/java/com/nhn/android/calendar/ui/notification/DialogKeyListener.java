/*
 * Key handler for the notification dialog that treats Back and Home as a close: the dialog is
 * cancelled, dismissed and dropped, the notification is cleared when the id is positive, and the
 * activity finishes.
 */
package com.nhn.android.calendar.ui.notification;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {

    final NotificationDialogActivity activity;

    final long id;

    final int type;

    DialogKeyListener(NotificationDialogActivity activity, long id, int type) {
        this.activity = activity;
        this.id = id;
        this.type = type;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() || KeyEvent.KEYCODE_HOME == event.getKeyCode()) {
            if (activity.dialog != null) {
                activity.dialog.cancel();
                activity.dialog.dismiss();
                activity.dialog = null;
            }
            if (id > 0) {
                activity.dismissNotification(id, type);
            }
            activity.finish();
        }
        // Returning false leaves the key event unconsumed, so the dialog's default key handling
        // still runs.
        return false;
    }
}
