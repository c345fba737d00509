/*
 * Deferred task that refreshes the fragment's schedule display against its current root view.
 */
package com.nhn.android.calendar.ui.day;

class DayViewRunnable implements Runnable {
    final DayListFragment fragment;

    DayViewRunnable(DayListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.scheduleRefresh(fragment.getView());
    }
}
