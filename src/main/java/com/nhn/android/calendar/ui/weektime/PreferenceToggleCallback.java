/*
 * Callback that empties the shared EventContainer cache and then loads the week for the fragment's
 * currentDate again. handle returns false after the load.
 */
package com.nhn.android.calendar.ui.weektime;

import com.nhn.android.calendar.cache.EventContainer;
import com.nhn.android.calendar.sync3.Callback;

class PreferenceToggleCallback implements Callback {

	final WeekTimeFragment fragment;

	PreferenceToggleCallback(WeekTimeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handle() {
		EventContainer eventCache = EventContainer.getInstance();
		eventCache.clearCache();
		eventCache.loadWeek(fragment.currentDate, true);

		return false;
	}
}
