/*
 * Handles a pick in the year picker list. It checks the picked row and turns the row's position
 * into a year. It applies that year to the start date, the end date or the anniversary date, then
 * closes the picker.
 */
package com.nhn.android.calendar.ui.write;

import android.view.View;
import android.widget.AdapterView;

class CalendarItemClickListener implements AdapterView.OnItemClickListener {
    final AbstractWriteActivity activity;
    final CalendarListAdapter adapter;

    CalendarItemClickListener(AbstractWriteActivity target, CalendarListAdapter listAdapter) {
        this.activity = target;
        this.adapter = listAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((AbstractWriteActivity) activity).yearPickerList.setItemChecked(position, true);
        // The row is checked just before this, so the redraw shows every visible row with the new
        // checked state.
        adapter.notifyDataSetChanged();

        if (activity.isDateEditShown()) {
            if (((AbstractWriteActivity) activity).startDateLayer.isSelected()) {
                // Position counts years from getMinYear(): if that returns 2000, position 5 sets
                // year 2005 on a copy of the start date.
                activity.datePicker.setDate(activity.startDate.copy().setYear(activity.getMinYear() + position));
            }
            else if (((AbstractWriteActivity) activity).endDateLayer.isSelected()) {
                activity.datePicker.setDate(activity.endDate.copy().setYear(activity.getMinYear() + position));
            }
        }
        else {
            // Outside date editing, the picked year goes to a copy of the anniversary panel's
            // selected date instead.
            activity.anniversaryPanel.setSelectedDate(activity.anniversaryPanel.selectedDate.copy().setYear(activity.getMinYear() + position));
        }
        activity.hideYearPicker();
    }
}
