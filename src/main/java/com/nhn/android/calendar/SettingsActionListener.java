/*
 * Alert callbacks in which only confirm acts. It writes the sync period from the policy's refresh
 * interval and a sync duration of "0", then marks the first run and sets the guide flag to "1".
 * Neutral and cancel do nothing.
 */
package com.nhn.android.calendar;

import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;

class SettingsActionListener implements AlertDialogFragment.AlertListener {
    final MainActivity activity;

    SettingsActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        saveSyncSettings();
        saveCalendarSettings();
    }

    private void saveCalendarSettings() {
        PreferenceStore.setFirstRun(true);
        activity.calendarPrefs.setSetting(CalendarPrefs.SHOW_GUIDE, "1");
    }

    private void saveSyncSettings() {
        // The period is stored as text, e.g. a 60-minute interval becomes "60".
        activity.calendarPrefs.setSetting(CalendarPrefs.SYNC_PERIOD, String.valueOf(CalendarApp.getPolicy().getRefreshIntervalMinutes()));
        activity.calendarPrefs.setSetting(CalendarPrefs.SYNC_DURATION, "0");
    }

    @Override
    public void onNeutral() {
    }

    @Override
    public void onCancel() {
    }
}
