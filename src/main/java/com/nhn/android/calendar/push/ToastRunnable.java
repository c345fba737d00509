/*
 * Shows a prepared view as a long-duration toast. NPushReceiverService posts it to its handler, so
 * the toast is built on that handler's thread.
 */
package com.nhn.android.calendar.push;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

class ToastRunnable implements Runnable {
    final NPushReceiverService owner;
    final Context context;
    final View view;

    ToastRunnable(NPushReceiverService owner, Context context, View view) {
        this.owner = owner;
        this.context = context;
        this.view = view;
    }

    @Override
    public void run() {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}
