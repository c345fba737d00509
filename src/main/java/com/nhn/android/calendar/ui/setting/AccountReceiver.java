/*
 * Listens for sync broadcasts for the external account screen. A status update redraws the current
 * rows, and the end of a sync reloads the whole list.
 */
package com.nhn.android.calendar.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.calendar.sync3.SyncActions;

class AccountReceiver extends BroadcastReceiver {
    final ExternalAccountFragment host;

    AccountReceiver(ExternalAccountFragment host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Broadcasts are dropped once the fragment is no longer attached to an activity.
        if (!host.isAdded()) {
            return;
        }

        if (action.equals(SyncActions.ACTION_EXTERNAL_SYNC_STATUS_UPDATE)) {
            host.adapter.notifyDataSetChanged();
        } else if (action.equals(SyncActions.ACTION_SYNC_END)) {
            host.reloadAll();
        }
    }

}
