/*
 * Runnable that places the weekday title so its bottom edge sits at the parent's top, hiding it
 * above.
 */
package com.nhn.android.calendar.ui.month;

class HideAboveTask implements Runnable {
    final MonthViewFragment container;


    HideAboveTask(MonthViewFragment container) {
        this.container = container;
    }

    @Override
    public void run() {
        container.weekdayTitle.setY(container.weekdayTitle.getHeight() * -1);
    }
}
