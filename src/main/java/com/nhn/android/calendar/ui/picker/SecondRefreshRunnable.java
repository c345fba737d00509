/*
 * Defers a call to settleSecondary on the HorizontalPickerFragment it holds until the runnable is
 * run.
 */
package com.nhn.android.calendar.ui.picker;

class SecondRefreshRunnable implements Runnable {
    final HorizontalPickerFragment owner;

    SecondRefreshRunnable(HorizontalPickerFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        this.owner.settleSecondary();
    }
}
