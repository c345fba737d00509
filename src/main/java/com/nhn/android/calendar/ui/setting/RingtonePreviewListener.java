/*
 * Plays a preview of the tapped ringtone in the dialog. Each tap releases the fragment's current
 * player and creates a new one, so only one preview sounds at a time.
 */
package com.nhn.android.calendar.ui.setting;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.nhn.android.calendar.util.CalendarLog;

import java.util.List;

class RingtonePreviewListener implements AdapterView.OnItemClickListener {
    final AlarmSettingFragment owner;
    final List ringtones;

    RingtonePreviewListener(AlarmSettingFragment owner, List ringtones) {
        this.owner = owner;
        this.ringtones = ringtones;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The raw list holds RingtoneItem objects in dialog order, so the position indexes
        // straight into it.
        String soundUri = ((RingtoneItem) ringtones.get(position)).getUri();
        try {
            owner.releaseMediaPlayer();
            owner.initMediaPlayer();
            owner.mediaPlayer.setDataSource(owner.getActivity(), Uri.parse(soundUri));
            // prepare runs synchronously before start.
            owner.mediaPlayer.prepare();
            owner.mediaPlayer.start();
        } catch (Exception e) {
            owner.releaseMediaPlayer();
            CalendarLog.errorWithException(AlarmSettingFragment.TAG, "노티 사운드 재생 중 에러 발생", e);
        }
    }
}
