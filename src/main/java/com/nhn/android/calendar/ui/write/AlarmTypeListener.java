/*
 * Shows or hides the alarm's time and all-day layers for the chosen alarm type. When the choice
 * differs from the activity's stored alarmType, it also moves the screen to edit mode.
 */
package com.nhn.android.calendar.ui.write;

import android.view.View;

import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.works.calendar.R;

class AlarmTypeListener implements SelectionListener {
    final WriteCalendarActivity activity;

    AlarmTypeListener(WriteCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(AlarmType alarmType) {
        boolean reminderAll = true;
        View timeLayer = this.activity.findViewById(R.id.write_alarm_time_layer);
        timeLayer.setVisibility(alarmType == AlarmType.NONE ? View.GONE : View.VISIBLE);
        View alldayLayer = this.activity.findViewById(R.id.write_alarm_allday_layer);
        // reminderAll is false only for AlarmType.NONE, so both layers hide together for NONE and
        // show together for any other type.
        if (alarmType == AlarmType.NONE) {
            reminderAll = false;
        }
        alldayLayer.setVisibility(reminderAll ? View.VISIBLE : View.GONE);
        // Picking the type already stored leaves the mode and the add button unchanged.
        if (this.activity.alarmType != alarmType) {
            this.activity.setMode(WriteModeHolder.WriteMode.EDIT);
            this.activity.updateAddButtonVisibility();
        }
    }
}
