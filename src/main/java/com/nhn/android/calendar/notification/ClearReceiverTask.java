/*
 * Runs the data side of clearing notifications for NotificationClearReceiver. It marks stored
 * notifications read, clears the waiting flags, then saves the new waiting count. Finally it sends
 * ACTION_NOTI_CLEAR through LocalBroadcastManager, which reaches only receivers inside this app.
 */
package com.nhn.android.calendar.notification;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.nhn.android.calendar.sync3.SyncActions;

class ClearReceiverTask implements Runnable {
    final NotificationClearReceiver receiver;
    final Context context;

    ClearReceiverTask(NotificationClearReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        receiver.markStoredNotificationsRead();
        receiver.clearNotificationRecords();
        // This runs after clearNotificationRecords so that the saved count is taken once the
        // waiting flags have been cleared.
        receiver.clearNotificationCount();

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(SyncActions.ACTION_NOTI_CLEAR));
    }
}
