/*
 * Passes the toggle's checked state to the activity's setDdayEnabled each time it changes.
 */
package com.nhn.android.calendar.ui.write;

import android.widget.CompoundButton;

class ToggleCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final AbstractWriteActivity owner;

    ToggleCheckedChangeListener(AbstractWriteActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.setDdayEnabled(isChecked);
    }
}
