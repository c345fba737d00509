/*
 * Deferred task that sizes the inner view of the active all-day view from the fragment's maximum
 * all-day event count.
 */
package com.nhn.android.calendar.ui.weektime;

class InnerViewUpdateRunnable implements Runnable {
	final WeekTimeFragment fragment;

	InnerViewUpdateRunnable(WeekTimeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.activeAlldayView.getInnerView().setTimeHeight(fragment.getMaxAllDayCount());

	}
}
