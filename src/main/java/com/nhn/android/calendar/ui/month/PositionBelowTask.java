/*
 * Runnable that sets the list's top to its own height plus the title height, one full list height
 * below the title's bottom.
 */
package com.nhn.android.calendar.ui.month;

class PositionBelowTask implements Runnable {
    final MonthViewFragment container;


    PositionBelowTask(MonthViewFragment container) {
        this.container = container;
    }

    @Override
    public void run() {
        container.listView.setY(container.listView.getHeight() + container.weekdayTitle.getHeight());
    }
}
