/*
 * Re-applies the week start stored in settings to the month fragment and sets pendingRefresh,
 * returning false.
 */
package com.nhn.android.calendar.ui.month;

import com.nhn.android.calendar.sync3.Callback;

class TodayCallback implements Callback {
	final MonthViewFragment owner;

	TodayCallback(final MonthViewFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean handle() {
		owner.applyFirstDayOfWeek( owner.settings.getWeekStart() );
		owner.pendingRefresh = true;
		return false;
	}
}
