/*
 * Takes the name entered in the color-group edit dialog. Depending on the flag fixed at
 * construction, it either creates a new default calendar with that name or renames the group at
 * the activity's selectedIndex.
 */
package com.nhn.android.calendar.ui.manage;

import com.nhn.android.calendar.data.CalendarBO;
import com.nhn.android.calendar.ui.dialog.EditDialogFragment;

class ColorNameDialogListener implements EditDialogFragment.OnSubmitListener {
    final ManageColorActivity activity;
    final boolean isNewColor;

    ColorNameDialogListener(ManageColorActivity activity, boolean isNewColor) {
        this.activity = activity;
        this.isNewColor = isNewColor;
    }

    @Override
    public void onSubmit(String groupName) {
        CalendarBO calendarModifier = new CalendarBO();
        if (isNewColor) {
            if (calendarModifier.createDefaultCalendar(groupName) > 0) {
                activity.colorGroups = calendarModifier.getAllCalendars();
                activity.colorAdapter.notifyDataSetChanged();
            }
            // The footer is refreshed even when creation returns zero or less.
            activity.updateFooterVisibility();
        } else {
            // The size check guards against a selectedIndex beyond the current list. The cached
            // entry is renamed in place only after the store returns a positive result.
            if (activity.colorGroups.size() > activity.selectedIndex
                    && calendarModifier.updateName(activity.colorGroups.get(activity.selectedIndex).localId, groupName) > 0) {
                activity.colorGroups.get(activity.selectedIndex).colorGroupName = groupName;
                activity.colorAdapter.notifyDataSetChanged();
            }
        }
    }
}
