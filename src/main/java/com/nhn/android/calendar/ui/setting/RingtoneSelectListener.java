/*
 * Handles the ringtone dialog's confirm and cancel buttons. Confirm saves the URI at the dialog's
 * current selected index and refreshes the sound label. Cancel puts the dialog's selection back to
 * the index it opened with.
 */
package com.nhn.android.calendar.ui.setting;

import android.text.TextUtils;

import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.ui.dialog.DialogActionListener;
import com.nhn.android.calendar.ui.dialog.ListDialogFragment;

import java.util.List;

class RingtoneSelectListener implements DialogActionListener {
    final AlarmSettingFragment owner;
    final List ringtones;
    final ListDialogFragment dialog;
    /**
     * The index taken when the dialog was created.
     */
    final int selectedIndex;

    RingtoneSelectListener(AlarmSettingFragment owner, List ringtones, ListDialogFragment dialog, int selectedIndex) {
        this.owner = owner;
        this.ringtones = ringtones;
        this.dialog = dialog;
        this.selectedIndex = selectedIndex;
    }

    public void onPositive() {
        // Reads the dialog's current selection, which preview taps may have changed, not the index
        // it opened with.
        String soundUri = ((RingtoneItem) ringtones.get(dialog.getSelectedIndex())).getUri();
        if (TextUtils.isEmpty(soundUri)) {
            // An empty URI is replaced with the system notification-sound settings URI before it
            // is saved.
            soundUri = "content://settings/system/notification_sound";
            owner.prefs.setSetting(CalendarPrefs.NOTI_SOUND_URI, soundUri);
        } else {
            owner.prefs.setSetting(CalendarPrefs.NOTI_SOUND_URI, soundUri);
        }
        owner.updateSoundText();
    }

    public void onNegative() {
        // Only resets the dialog's index and saves nothing.
        dialog.setSelectedIndex(selectedIndex);
    }
}
