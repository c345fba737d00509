/*
 * Expands or collapses free-time rows in the adapter's shared list when a schedule row's plus
 * button or top minus button is pressed. The position is the row's position at bind time, and
 * every change ends with notifyDataSetChanged so the rows rebind with fresh positions.
 */
package com.nhn.android.calendar.ui.day;

import android.view.View;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.works.calendar.R;

class FreeTimeClickListener implements View.OnClickListener {
    final DayListAdapter adapter;
    final int position;

    FreeTimeClickListener(DayListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // free_time_plus_image acts on the gap before this row and the other buttons on the gap
        // after it, so the target is this position or the next one.
        int clickPosition = (v.getId() == R.id.free_time_plus_image ?
                position : position + 1);

        if (adapter.getItemAt(clickPosition) == null) {
            return;
        }
        if (v.getId() == R.id.free_time_minus_image_top) {
            // 빈 시간 항목 제거
            int sub = adapter.getItemAt(clickPosition).getEnd().getHour() - adapter.getItemAt(clickPosition).getStart().getHour();
            // Removes from the highest index down so the lower indices stay valid.
            for (; sub > 0; sub--) {
                adapter.items.remove(clickPosition + sub - 1);
            }
        } else {
            // 엠프티 표시, 일정의 종단부터 일정의 시단사이를 1간검지후 비여있다면 엠프티표시를 해준다.
            CalendarDate offDateTime = adapter.getItemAt(clickPosition - 1).getEnd();
            CalendarDate onDateTime = adapter.getItemAt(clickPosition).getStart();

            // Rounds the previous end up to a whole hour and inserts one row per hour before the
            // next start. An end of 10:30 with a next start of 14:00 inserts rows for 11, 12 and
            // 13, and only the first is marked first.
            offDateTime = offDateTime.getMinute() != 0 ? offDateTime.plusHours(1) : offDateTime;
            offDateTime = offDateTime.setMinute(0);
            int sub = 0;
            boolean isFirst = true;
            while (offDateTime.getHour() < onDateTime.getHour()) {
                FakeSchedule fakeScheduleItem = new FakeSchedule(offDateTime, onDateTime, clickPosition + sub, isFirst);
                adapter.items.add(clickPosition + sub, fakeScheduleItem);
                offDateTime = offDateTime.plusHours(1);
                isFirst = false;
                sub++;
            }
        }
        adapter.notifyDataSetChanged();
    }
}
