/*
 * Refresh callback that empties the shared EventContainer cache and reloads the week of the
 * fragment's selected date.
 */
package com.nhn.android.calendar.ui.day;

import com.nhn.android.calendar.cache.EventContainer;
import com.nhn.android.calendar.sync3.Callback;

/* package */
class DayRefreshListener implements Callback {
    final DayListFragment fragment;

    /* package */
    DayRefreshListener(DayListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handle() {
        EventContainer instance = EventContainer.getInstance();

        // Clearing first means loadWeek starts from an empty cache rather than from entries left
        // by earlier loads.
        instance.clearCache();
        instance.loadWeek(fragment.selectedDate, true);

        return false;
    }
}
