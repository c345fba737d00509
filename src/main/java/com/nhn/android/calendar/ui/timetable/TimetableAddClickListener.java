/*
 * Handles the timetable add button: it records a click statistic, opens WriteTimetableActivity for
 * the UNIVERSITY category from the fragment's activity, then notifies the fragment's toolbarHost
 * of the add.
 */
package com.nhn.android.calendar.ui.timetable;

import android.view.View;

import com.nhn.android.calendar.event.CalendarCategory;
import com.nhn.android.calendar.ui.write.WriteTimetableActivity;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

class TimetableAddClickListener implements View.OnClickListener {

    final TimetableFragment fragment;

    TimetableAddClickListener(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PWENclicksManager.getSharedInstance().sendData("ttb.add");
        WriteTimetableActivity.start(fragment.getActivity(), CalendarCategory.UNIVERSITY);
        fragment.toolbarHost.onAddClick();
    }

}
