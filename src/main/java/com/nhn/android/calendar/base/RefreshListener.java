/*
 * Queue callback that tells its owning BaseFragment to refresh the notification count and badge.
 * It always returns false.
 */
package com.nhn.android.calendar.base;

import com.nhn.android.calendar.sync3.Callback;

class RefreshListener implements Callback {
	final BaseFragment owner;

	RefreshListener(BaseFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean handle() {
		this.owner.refreshNotificationCount();
		return false;
	}
}
