/*
 * Defers a call to settlePrimary on the HorizontalPickerFragment it holds until the runnable is
 * run.
 */
package com.nhn.android.calendar.ui.picker;

class FirstRefreshRunnable implements Runnable {
    final HorizontalPickerFragment owner;

    FirstRefreshRunnable(HorizontalPickerFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        this.owner.settlePrimary();
    }
}
