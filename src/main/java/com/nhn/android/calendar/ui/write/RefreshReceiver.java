/*
 * Reloads the calendar item from the activity's intent when a sync-end broadcast arrives. Any
 * other action is ignored.
 */
package com.nhn.android.calendar.ui.write;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.calendar.sync3.SyncActions;

class RefreshReceiver extends BroadcastReceiver {
    final WriteCalendarActivity activity;

    RefreshReceiver(WriteCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is on the left of equals, so a null action yields false instead of
        // throwing.
        if (SyncActions.ACTION_SYNC_END.equals(intent.getAction())) {
            this.activity.loadCalendarFromIntent();
        }
    }
}
