/*
 * Deferred task that updates the fragment's today line, using the fragment's current root view.
 */
package com.nhn.android.calendar.ui.weektime;

class RefreshRunnable implements Runnable {

	final WeekTimeFragment fragment;

	RefreshRunnable(WeekTimeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.updateTodayLine(fragment.getView());
	}
}
