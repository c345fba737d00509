/*
 * Handles the delete confirmation for a color group. The deletion happens in onCancel: it removes
 * the calendar at the activity's selectedIndex with a partial sync scope, reloads every calendar
 * into the activity, and refreshes the list and footer.
 */
package com.nhn.android.calendar.ui.manage;

import com.nhn.android.calendar.data.CalendarBO;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;

class ColorGroupDialogListener implements AlertDialogFragment.AlertListener {
    final ManageColorActivity activity;

    ColorGroupDialogListener(ManageColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
        CalendarBO calendarModifier = new CalendarBO();
        calendarModifier.deleteCalendar(activity.colorGroups.get(activity.selectedIndex).localId, SyncScope.PARTIAL);
        activity.colorGroups = calendarModifier.getAllCalendars();
        activity.colorAdapter.notifyDataSetChanged();
        activity.updateFooterVisibility();
    }

    @Override
    public void onNeutral() {
    }
}
