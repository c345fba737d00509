/*
 * After each layout pass, scrolls the month list to the current calendar date if the fragment set
 * nonMonthChildSeen, then clears the flag so each setting causes one scroll.
 */
package com.nhn.android.calendar.ui.month;

import android.view.ViewTreeObserver;

import com.nhn.android.calendar.common.TimeZoneManager;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MonthViewFragment owner;

	GlobalLayoutListener(final MonthViewFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onGlobalLayout() {
		if (owner.nonMonthChildSeen) {
			owner.scrollToDate(TimeZoneManager.getInstance().getCalendarDate());
		}
		owner.nonMonthChildSeen = false;
	}
}
