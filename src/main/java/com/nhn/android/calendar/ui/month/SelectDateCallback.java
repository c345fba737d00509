/*
 * Reads the stored month swipe type from settings and applies it to the sectioned container as its
 * swipe ordinal, returning false.
 */
package com.nhn.android.calendar.ui.month;

import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.sync3.Callback;

class SelectDateCallback implements Callback {
	final MonthViewFragment owner;

	SelectDateCallback(final MonthViewFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean handle() {
		this.owner.sectionedContainer.setSwipeOrdinal(this.owner.settings
				.getIntSetting(CalendarPrefs.MONTH_SECTIONED_SWIPE_TYPE));
		return false;
	}
}
