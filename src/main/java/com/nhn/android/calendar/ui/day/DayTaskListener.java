/*
 * Callback that asks the fragment to refresh its weather display and always returns false.
 */
package com.nhn.android.calendar.ui.day;

import com.nhn.android.calendar.sync3.Callback;

/* package */
class DayTaskListener implements Callback {
    final DayListFragment fragment;

    /* package */
    DayTaskListener(DayListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handle() {
        fragment.updateWeather();
        return false;
    }
}
