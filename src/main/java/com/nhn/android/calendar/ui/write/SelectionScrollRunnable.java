/*
 * Scrolls the picker's class list to the row whose value equals the current selectedClass.
 */
package com.nhn.android.calendar.ui.write;

class SelectionScrollRunnable implements Runnable {
    final EndClassPicker picker;

    SelectionScrollRunnable(EndClassPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        picker.classList.setSelection(picker.adapter.indexOfValue(picker.selectedClass));
    }
}
