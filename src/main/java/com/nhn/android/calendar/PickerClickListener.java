/*
 * Click handler that closes the picker only when it is shown and no picker animation is running,
 * which editMode marks.
 */
package com.nhn.android.calendar;

import android.view.View;

import com.nhn.android.calendar.base.ScreenType;

/**
 * Closes the open picker over 300 ms.
 */
class PickerClickListener implements View.OnClickListener {
    final MainActivity activity;

    PickerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.editMode && activity.findFragment(ScreenType.PICKER) != null) {
            activity.hidePicker(300);
        }
    }
}
