/*
 * Deferred step that starts the day view's entry animation. It calls animateIn with the stored
 * animate flag when the fragment was opened from the month view, and animateToMainView otherwise.
 */
package com.nhn.android.calendar.ui.day;

class DayScrollRunnable implements Runnable {
    final DayListFragment fragment;
    final boolean animate;

    DayScrollRunnable(DayListFragment fragment, boolean animate) {
        this.fragment = fragment;
        this.animate = animate;
    }

    @Override
    public void run() {
        if (fragment.startFromMonth) {
            fragment.animateIn(animate);
        }
        else {
            fragment.animateToMainView();
        }
    }
}
