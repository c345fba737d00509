/*
 * Runnable that smoothly scrolls so the selected day sits one row height below the scroll target,
 * with the timetable layer offset included, then opens the time picker.
 */
package com.nhn.android.calendar.ui.write;

class ScrollToTargetTask implements Runnable {

    final SubjectTimeEditor host;

    ScrollToTargetTask(SubjectTimeEditor host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.host.getScrollView().smoothScrollTo(0, (int) (host.timetableLayer.getY() + host.selectedDayView.getY() - host.selectedDayView.getHeight()));
        host.timePicker.open();
    }
}
