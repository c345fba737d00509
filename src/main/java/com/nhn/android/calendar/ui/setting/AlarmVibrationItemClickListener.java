/*
 * Saves the tapped vibration option's list position as a string in NOTI_VIBRATION_TYPE, then
 * refreshes the fragment's label, which reads that index back.
 */
package com.nhn.android.calendar.ui.setting;

import android.view.View;
import android.widget.AdapterView;

import com.nhn.android.calendar.data.CalendarPrefs;

class AlarmVibrationItemClickListener implements AdapterView.OnItemClickListener {
    final AlarmSettingFragment owner;

    AlarmVibrationItemClickListener(AlarmSettingFragment owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Written at once on each tap, with no confirm step.
        owner.prefs.setSetting(CalendarPrefs.NOTI_VIBRATION_TYPE, String.valueOf(position));
        owner.updateVibrationText();
    }
}
