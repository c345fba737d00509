/*
 * One-shot layout listener: after the first layout pass it scrolls to today's start, shows the add
 * dialog, then unregisters itself from the list view so later passes repeat nothing.
 */
package com.nhn.android.calendar.ui.month;

import android.view.ViewTreeObserver;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.util.DisplayUtils;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MonthViewFragment container;


    LayoutReadyListener(MonthViewFragment container) {
        this.container = container;
    }

    @Override
    public void onGlobalLayout() {
        container.scrollToDate(TimeZoneManager.getInstance().getTodayStartDate());
        container.showAddDialog();
        DisplayUtils.removeGlobalLayoutListener(container.listView, this);
    }
}
