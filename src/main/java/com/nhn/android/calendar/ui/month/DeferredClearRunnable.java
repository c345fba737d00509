/*
 * Fades the today view of the adapter's selected row, if a row is selected when this runs.
 */
package com.nhn.android.calendar.ui.month;

class DeferredClearRunnable implements Runnable {
	final MonthViewFragment owner;
	
	DeferredClearRunnable(final MonthViewFragment owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (owner.adapter.selectedRow != null) {
			owner.adapter.selectedRow.fadeTodayView();
		}
	}
}
