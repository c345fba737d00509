/*
 * Asks the month fragment to refresh its view when the callback fires, and returns false.
 */
package com.nhn.android.calendar.ui.month;

import com.nhn.android.calendar.sync3.Callback;

class ListRefreshCallback implements Callback {
	final MonthViewFragment owner;

	ListRefreshCallback(final MonthViewFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean handle() {
		owner.refreshView();
		return false;
	}
}
