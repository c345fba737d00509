/*
 * Timer task that, on each tick, sends a local ACTION_REFRESH broadcast through the owning
 * service's context, so in-process receivers of that action are notified.
 */
package com.nhn.android.calendar.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.nhn.android.calendar.sync3.SyncActions;

import java.util.TimerTask;

class DrawingRequestTimerTask extends TimerTask {
    final DrawingRequestService service;

    DrawingRequestTimerTask(DrawingRequestService context) {
        this.service = context;
    }


    @Override
    public void run() {
        final Intent intent = new Intent(SyncActions.ACTION_REFRESH);
        LocalBroadcastManager.getInstance(service.context).sendBroadcast(intent);
    }
}
