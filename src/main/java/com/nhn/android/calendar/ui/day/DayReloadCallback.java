/*
 * sync3 Callback that, each time it is handled, asks the DayListFragment to notifyChanged.
 */
package com.nhn.android.calendar.ui.day;

import com.nhn.android.calendar.sync3.Callback;

/* package */
class DayReloadCallback implements Callback {
    final DayListFragment fragment;

    /* package */
    DayReloadCallback(DayListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handle() {
        // Reloads the events of the shown day, as the other callbacks here, without stopping the
        // queue.
        fragment.notifyChanged();
        return false;
    }
}
