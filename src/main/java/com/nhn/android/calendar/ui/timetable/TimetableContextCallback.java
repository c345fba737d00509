/*
 * Permission callback that makes the timetable fragment capture its screen when it runs; the
 * Context it receives is not used.
 */
package com.nhn.android.calendar.ui.timetable;

import android.content.Context;

import com.nhn.android.calendar.permission.callback.ContextCallback;

class TimetableContextCallback implements ContextCallback {

    final TimetableFragment fragment;

    TimetableContextCallback(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute(Context context) {
        fragment.captureScreen();
    }

}
