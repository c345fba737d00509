/*
 * Handler whose only job is to dismiss its ProgressDialog when any message arrives. It runs on the
 * thread whose Looper it bound to, and logs dismiss failures under NetworkUtils.TAG.
 */
package com.nhn.android.calendar.util;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {

    final NetworkUtils owner;
    final ProgressDialog dialog;

    DismissHandler(NetworkUtils owner, ProgressDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        try {

            // Any exception from dismiss is caught and logged, so it never reaches the Looper.
            dialog.dismiss();
        } catch(Exception e) {
            CalendarLog.errorWithException(NetworkUtils.TAG, "dialog dissmiss error", e);
        }
    }
}
