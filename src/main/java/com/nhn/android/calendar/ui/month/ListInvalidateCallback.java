/*
 * Invalidates the month adapter's data set when the callback fires, and returns false.
 */
package com.nhn.android.calendar.ui.month;

import com.nhn.android.calendar.sync3.Callback;

class ListInvalidateCallback implements Callback {
	final MonthViewFragment owner;

	ListInvalidateCallback(final MonthViewFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean handle() {
		owner.adapter.notifyDataSetInvalidated();
		return false;
	}
}
