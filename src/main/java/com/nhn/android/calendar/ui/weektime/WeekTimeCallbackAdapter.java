/*
 * Forwards all-day view events to the fragment: an expand request opens the block for the given
 * header, a day click becomes an event-area click at the same coordinates, and a swipe calls
 * moveWeek with its next flag.
 */
package com.nhn.android.calendar.ui.weektime;

import android.view.View;

class WeekTimeCallbackAdapter implements WeekTimeAlldayListener {

	final WeekTimeFragment fragment;

	WeekTimeCallbackAdapter(WeekTimeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onExpandRequested(View header) {
		fragment.animateBlockOpen(header);
	}

	@Override
	public void onDayClicked(View header, float x, float y) {
		fragment.onEventAreaClick(header, x, y);
	}

	@Override
	public void onSwiped(boolean next) {
		fragment.moveWeek(next);

	}
}
