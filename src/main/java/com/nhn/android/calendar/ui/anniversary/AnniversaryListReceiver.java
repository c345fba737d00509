/*
 * Broadcast receiver that, on any intent it receives, passes the fragment's reloadListener to the
 * fragment's addRefreshListener; the fragment given at construction is the only state it keeps.
 */
package com.nhn.android.calendar.ui.anniversary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the anniversary list when schedules change or a sync ends.
 */
class AnniversaryListReceiver extends BroadcastReceiver {
    final AnniversaryViewFragment fragment;

    AnniversaryListReceiver(AnniversaryViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.addRefreshListener(fragment.reloadListener);
    }
}
