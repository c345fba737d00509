/*
 * Dismiss handler for the month add dialog. It resets the shared calendar date to now, switches
 * off the long-press guide setting, and clears the adapter's selected date.
 */
package com.nhn.android.calendar.ui.month;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.date.CalendarDate;

class RefreshCallback implements MonthAddDialogFragment.DismissListener {
    final MonthViewFragment container;


    RefreshCallback(MonthViewFragment container) {
        this.container = container;
    }

    @Override
    public void onDismiss() {
        TimeZoneManager.getInstance().setCalendarDate(CalendarDate.now());
        container.settings.setBooleanSetting(CalendarPrefs.GUIDE_MONTH_VIEW_LONG_PRESS, false);
        // When the fragment has no adapter, this step is skipped and the first two steps still
        // run.
        if (container.adapter != null) {
            container.adapter.clearSelectedDate();
        }
    }
}
