/*
 * Sync Callback that makes the timetable fragment refresh its screen each time it is handled,
 * always returning false.
 */
package com.nhn.android.calendar.ui.timetable;

import com.nhn.android.calendar.sync3.Callback;

class TimetableRefreshCallback implements Callback {

    final TimetableFragment fragment;

    TimetableRefreshCallback(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handle() {
        fragment.refreshScreen();
        return false;
    }

}
