/*
 * Callback that empties the shared event cache and reloads the month holding TimeZoneManager's
 * current calendar date. It returns false in every case.
 */
package com.nhn.android.calendar.ui.month;

import com.nhn.android.calendar.cache.EventContainer;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.sync3.Callback;

class ReloadListener implements Callback {
    final MonthViewFragment container;


    ReloadListener(MonthViewFragment container) {
        this.container = container;
    }

    @Override
    public boolean handle() {
        EventContainer cache = EventContainer.getInstance();
        cache.clearCache();
        cache.loadMonth(TimeZoneManager.getInstance().getCalendarDate(), true);
        return false;
    }
}
