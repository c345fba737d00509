/*
 * Reacts to the fixed-timezone toggle. On, it expands the timezone row. Off, it collapses the row,
 * sets the global timezone back to the device default and saves that zone id. The fixed flag is
 * saved later, by the fragment's back handler.
 */
package com.nhn.android.calendar.ui.setting;

import android.widget.CompoundButton;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.CalendarPrefs;

import java.util.TimeZone;

class TimezoneToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingTimezoneFragment owner;

    TimezoneToggleListener(SettingTimezoneFragment owner) {
        this.owner = owner;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The fix row and the toggle stay unclickable while the row expands.
            owner.show(owner.timezoneContainer, owner.fixContainer, owner.fixCheck);
        } else {
            owner.collapse(owner.timezoneContainer, owner.fixContainer, owner.fixCheck);
            // Switching off drops any fixed zone straight away, so the app uses the device
            // timezone.
            TimeZoneManager.getInstance().setTimeZone(TimeZone.getDefault());
            // Saves the zone that was just applied, so the stored id matches TimeZoneManager.
            owner.prefs.setSetting(CalendarPrefs.TIMEZONE, TimeZoneManager.getInstance().getTimeZone().getID());
        }
    }
}
