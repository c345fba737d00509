/*
 * Deferred task that animates the header in or out, according to the captured visible flag, only
 * while the fragment's startFromMonth flag is set.
 */
package com.nhn.android.calendar.ui.weektime;

class DelayedUpdateRunnable implements Runnable {

	final WeekTimeFragment fragment;
	final boolean visible;

	DelayedUpdateRunnable(WeekTimeFragment fragment, boolean visible) {
		this.fragment = fragment;
		this.visible = visible;

	}

	@Override
	public void run() {
		if (fragment.startFromMonth) {
			fragment.animateHeaderIn(visible);
		}
	}
}
