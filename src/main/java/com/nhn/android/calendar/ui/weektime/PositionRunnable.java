/*
 * Deferred task that moves the fragment to its week date, passing false to moveToDate.
 */
package com.nhn.android.calendar.ui.weektime;

class PositionRunnable implements Runnable {

	final WeekTimeFragment fragment;

	PositionRunnable(WeekTimeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.moveToDate(fragment.getWeekDate(), false);
	}
}
