/*
 * Collapses the free-time rows that start at the bound position, removing as many entries as the
 * bound item's hour span. It removes from the highest index down so the lower indices stay valid,
 * then refreshes the list.
 */
package com.nhn.android.calendar.ui.day;

import android.view.View;

import com.nhn.android.calendar.schedule.ScheduleItemView;

class FreeTimeMinusClickListener implements View.OnClickListener {
    final DayListAdapter adapter;
    final ScheduleItemView item;
    final int position;

    FreeTimeMinusClickListener(DayListAdapter adapter, ScheduleItemView item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int sub = item.getEnd().getHour() - item.getStart().getHour();
        for (; sub > 0; sub--) {
            // 빈 시간 항목 제거
            adapter.items.remove(position + sub - 1);
        }

        adapter.notifyDataSetChanged();
    }
}
