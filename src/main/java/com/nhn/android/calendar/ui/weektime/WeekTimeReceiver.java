/*
 * Broadcast receiver that registers the fragment's eventChangeListener as a refresh listener when
 * the action contains SyncActions.ACTION_LOGOUT as a substring; other actions are ignored.
 */
package com.nhn.android.calendar.ui.weektime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.calendar.sync3.SyncActions;

class WeekTimeReceiver extends BroadcastReceiver {

	final WeekTimeFragment fragment;

	WeekTimeReceiver(WeekTimeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().contains(SyncActions.ACTION_LOGOUT)) {
			fragment.addRefreshListener(fragment.eventChangeListener);
		}
	}
}
