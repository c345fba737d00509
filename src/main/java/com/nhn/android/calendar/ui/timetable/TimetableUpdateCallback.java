/*
 * Sync Callback that asks the timetable fragment to refresh only if it is attached, returning
 * false from handle each time.
 */
package com.nhn.android.calendar.ui.timetable;

import com.nhn.android.calendar.sync3.Callback;

class TimetableUpdateCallback implements Callback {

    final TimetableFragment fragment;

    TimetableUpdateCallback(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handle() {
        fragment.refreshIfAttached();
        return false;
    }

}
