/*
 * Routes a tap on the timetable. A tap inside a column and its entry area opens the entry under it
 * for editing. If no entry is hit, it starts adding a subject there. A click statistic is sent
 * only for ACTION_UP, but the hit test runs for whatever action is passed in.
 */
package com.nhn.android.calendar.ui.timetable;

import android.view.MotionEvent;

import com.nhn.pwe.android.common.stats.PWENclicksManager;

class TimetableTouchListener implements OnTimetableTapListener {

    final TimetableFragment fragment;

    TimetableTouchListener(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimetableTap(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            PWENclicksManager.getSharedInstance().sendData("ttb.ta");
        }
        boolean isValid = fragment.hasColumnAt(event) && fragment.isOnEntryArea(event);
        if (isValid) {
            long itemId = fragment.drawView.getEntryIdAt(event.getX(), event.getY());
            // getEntryIdAt returning -1 is treated as no entry at that point, which leads to
            // adding a new subject.
            if (itemId == -1) {
                fragment.addSubjectAt(event);
            } else {
                fragment.openWriteSubject(itemId);
            }
        }
    }

}
