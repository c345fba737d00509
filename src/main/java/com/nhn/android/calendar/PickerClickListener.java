package com.nhn.android.calendar;

import android.view.View;

import com.nhn.android.calendar.base.ScreenType;

/**
 * Opens the picker with a value of 300.
 */
class PickerClickListener implements View.OnClickListener {
    final MainActivity activity;

    PickerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens while an edit is in progress or if no picker fragment could be created.
        if (!activity.editMode && activity.createFragment(ScreenType.PICKER) != null) {
            activity.openPicker(300);
        }
    }
}
