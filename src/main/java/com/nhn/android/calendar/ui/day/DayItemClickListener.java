/*
 * Routes a tap on a day-list row. Placeholder (FAKE) rows open the event write screen at that
 * row's date and hour; real rows log a click and open the event detail.
 */
package com.nhn.android.calendar.ui.day;

import android.view.View;
import android.widget.AdapterView;

import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.ui.util.EventWriteLauncher;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

class DayItemClickListener implements AdapterView.OnItemClickListener {
    final DayListFragment fragment;

    DayItemClickListener(DayListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
        // Taps are dropped while the fragment's animator set is still running, so no screen opens
        // in the middle of a transition.
        if (fragment.animatorSet != null && fragment.animatorSet.isRunning()) {
            return;
        }

        ScheduleItemView item = (ScheduleItemView) fragment.currentDayListView.getAdapter().getItem(position);

        if (item == null) {
            return;
        }

        // Nothing opens for a placeholder whose date lies outside the fragment's allowed period.
        if (item.getType() == EventType.FAKE) { //Fake Schedule일경우 이벤트 등록화면으로 이동
            if (fragment.isWithinAllowedPeriod()) {
                PWENclicksManager.getSharedInstance().sendData("lsv.addft");
                // The time is passed as the start hour plus ":0", so a placeholder starting at
                // hour 9 yields "9:0".
                EventWriteLauncher.startWriteActivity(fragment.getActivity(), item.getStart().toIsoDate(), item.getStart().getHour() + ":0");
            }
        }
        else { //일반 스케줄일경우 이벤트 상세화면으로 이동
            PWENclicksManager.getSharedInstance().sendData("lsv.view");
            fragment.showEventDetail(item);
        }
    }
}
