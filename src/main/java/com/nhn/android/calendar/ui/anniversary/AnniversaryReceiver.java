/*
 * Listens for sync-end and schedule-change local broadcasts on behalf of the detail activity that
 * creates it. On either one it reloads the anniversary by id, closes the activity if the record is
 * gone, and otherwise redraws the screen through render().
 */
package com.nhn.android.calendar.ui.anniversary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.calendar.sync3.SyncActions;

class AnniversaryReceiver extends BroadcastReceiver {
    final AnniversaryViewDetailActivity activity;

    AnniversaryReceiver(AnniversaryViewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // Any other action reaching this receiver is ignored.
        if (action.equals(SyncActions.ACTION_SYNC_END) || action.equals(SyncActions.ACTION_CHANGE_SCHEDULE)) {
            // reloadAndCheckRemoved already reloads the field, so render loads it a second time.
            if (this.activity.reloadAndCheckRemoved()) {
                this.activity.finish();
            } else {
                this.activity.render();
            }
        }
    }
}
