/*
 * Shows the alarm settings screen and saves each choice to prefs straight away. Two checkboxes
 * turn inbox alarms and popup alarms on or off, and store "1" or "0". The inbox checkbox also
 * expands or collapses a sub-section. The sound row opens a list dialog of notification ringtones,
 * and the vibration row opens a list of vibration options. The listener classes for those dialogs
 * call back into this fragment's package-private members: prefs, mediaPlayer, initMediaPlayer,
 * releaseMediaPlayer, updateSoundText and updateVibrationText. onCreateView must bind the views
 * before onActivityCreated runs loadSettings, because loadSettings writes into them.
 */
package com.nhn.android.calendar.ui.setting;

import android.app.Fragment;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.n.CodedException;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.ui.dialog.ListDialogFragment;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every tappable row and the change listener for both checkboxes,
 * and branches on the view id.
 */
public class AlarmSettingFragment extends SettingBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "setting_alarm_fragment";

    /** 수신함 알림 관련 설정 **/
    private View receiveAlarmContainer;
    /**
     * The section under the inbox-alarm row that the inbox checkbox animates open or shut.
     */
    private View receiveAlarmSubContainer;
    private CheckBox receiveAlarmCheck;

    /** 팝업 알림 관련 설정 **/
    private View popupAlarmContainer;
    private CheckBox popupAlarmCheck;

    /** 사운드 알림 설정 **/
    private TextView soundTypeText;

    /** 진동 알림 설정 **/
    private TextView vibrationTypeText;

    /**
     * Package-private so RingtonePreviewListener can play previews through it; it is null when no
     * preview player exists.
     */
    MediaPlayer mediaPlayer;

    /**
     * Compares each item's URI with the stored sound URI and returns the first match. When nothing
     * matches it returns 0, which is the default-ringtone entry whenever addDefaultRingtone added
     * one.
     */
    private int findSelectedRingtoneIndex(List<RingtoneItem> list) {
        int selectedIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUri().equals(prefs.getSetting(CalendarPrefs.NOTI_SOUND_URI))) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    private String getVibrationName(int selectedIndex) {
        return getVibrationOptions()[selectedIndex];
    }

    /**
     * Keeps the list order, so dialog position i always maps to list.get(i) in the preview and
     * select listeners.
     */
    private String[] toTitleArray(List<RingtoneItem> list) {
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i).getTitle();
        }
        return array;
    }

    /**
     * Adds the system default notification sound under its own title, but only when it resolves to
     * a Ringtone; otherwise the list begins with the first cursor row.
     */
    private void addDefaultRingtone(List<RingtoneItem> list) {
        final Ringtone defaultRingtone = RingtoneManager.getRingtone(getActivity(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (defaultRingtone != null)
        {
            final RingtoneItem defaultItem = new RingtoneItem(defaultRingtone.getTitle(getActivity()), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
            list.add(defaultItem);
        }
    }

    public static Fragment newInstance() {
        return new AlarmSettingFragment();
    }

    /**
     * The checkboxes are only ever set to true here, so a disabled setting triggers no listener.
     * An enabled one fires onCheckedChanged, which expands the section, sets the "on" text and
     * writes "1" again.
     */
    private void loadSettings() {
        /** 알림 관련 상태값 조회해 화면에 세팅 **/
        if (prefs.isEnabled(CalendarPrefs.NOTI_ALARM)) {
            receiveAlarmCheck.setChecked(true);
        }

        if (prefs.isEnabled(CalendarPrefs.NOTI_POPUP_ALARM)) {
            popupAlarmCheck.setChecked(true);
        }

        updateSoundText();
        updateVibrationText();
    }

    private void showVibrationDialog() {
        // Skips opening when a dialog with this tag is already shown, so a double tap does not
        // stack two dialogs.
        if (getFragmentManager().findFragmentByTag("ListDialogFragment") == null) {
            ListDialogFragment listDialogFragment = ListDialogFragment.newInstance(AbstractWriteActivity.WriteType.EVENT, R.string.vibration, getVibrationOptions());
            listDialogFragment.setSelectedIndex(getVibrationIndex());
            listDialogFragment.setItemClickListener(new AlarmVibrationItemClickListener(this));
            listDialogFragment.show(getFragmentManager(), "ListDialogFragment");
        }
    }

    /**
     * Uses the notification stream, so previews play at the notification volume.
     */
    final void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
    }

    private void showRingtoneDialog() {
        // Titles are built from the same list that both listeners receive, so the positions line
        // up. For example, position 2 is items.get(2).
        List<RingtoneItem> items = loadRingtones();
        int selectedIndex = findSelectedRingtoneIndex(items);
        String[] titles = toTitleArray(items);

        ListDialogFragment listDialogFragment = ListDialogFragment.newInstance(AbstractWriteActivity.WriteType.EVENT, R.string.alarm_sound, titles);
        listDialogFragment.setSelectedIndex(selectedIndex);
        listDialogFragment.setItemClickListener(new RingtonePreviewListener(this, items));
        // The index taken when the dialog opened is handed over so that a cancel can restore it
        // after preview taps have moved the selection.
        listDialogFragment.setListener(new RingtoneSelectListener(this, items, listDialogFragment, selectedIndex));
        listDialogFragment.show(getFragmentManager(), "ListDialogFragment");
    }

    /**
     * Null-checks and then nulls the field, so calling it twice or with no player does nothing.
     */
    final void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Builds the list with the default sound first, when it resolves, followed by one entry per
     * cursor row in cursor order. Its size is the row count plus 0 or 1.
     */
    private List<RingtoneItem> loadRingtones() {
        RingtoneManager ringtoneManager = new RingtoneManager(getActivity());
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        List<RingtoneItem> list = new ArrayList<>();

        // set cursor
        Cursor cursor = ringtoneManager.getCursor();
        int ringtoneCount = cursor.getCount();
        cursor.moveToFirst();
        addDefaultRingtone(list);

        for (int i = 0; i < ringtoneCount; i++) {
            // The title is read from the cursor's current row, and the URI comes from the manager
            // by position i. cursor.move(1) keeps the two in step.
            RingtoneItem item = new RingtoneItem(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), ringtoneManager.getRingtoneUri(i).toString());
            list.add(item);

            cursor.move(1);
        }

        return list;
    }

    /**
     * Picks the label shown for the stored sound URI.
     */
    final void updateSoundText() {
        String soundUri = prefs.getSetting(CalendarPrefs.NOTI_SOUND_URI);

        String soundTitle = getString(R.string.setting_default_ring_tone_name);
        // An empty URI means silent.
        if (TextUtils.isEmpty(soundUri)) {
            soundTitle = getString(R.string.noti_sound_silent);
        } else {
            Ringtone ringTone = RingtoneManager.getRingtone(getActivity(), Uri.parse(soundUri));
            if (ringTone != null) {
                soundTitle = ringTone.getTitle(getActivity());
            } else {
                // The stored URI no longer resolves to a ringtone, so the default name stays in
                // place and the mismatch is logged.
                CalendarLog.errorWithException(TAG, "벨소리 정보가 기록된것과 다름 Uri : " + soundUri, new CodedException(ErrorCode.INVALID_DATA));
            }
        }
        // A ringtone can resolve and still give no title, so the default name is used instead.
        if (soundTitle == null) {
            soundTitle = getString(R.string.setting_default_ring_tone_name);
        }

        soundTypeText.setText(soundTitle);
    }

    /**
     * The stored vibration type is an index into noti_vibration_option. For example, "1" shows the
     * second option.
     */
    final void updateVibrationText() {
        int index = getVibrationIndex();
        String optionsText = getVibrationName(index);

        vibrationTypeText.setText(optionsText);
    }

    private int getVibrationIndex() {
        return Integer.parseInt(prefs.getSetting(CalendarPrefs.NOTI_VIBRATION_TYPE));
    }

    private String[] getVibrationOptions() {
        return getResources().getStringArray(R.array.noti_vibration_option);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view field that loadSettings touches is already bound.
        loadSettings();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();

        if (id == receiveAlarmCheck.getId()) {  // 수신함 알림 설정
            if (isChecked) {
                // Passing the container and the checkbox makes them unclickable while the height
                // animation runs, and clickable again when it ends.
                show(receiveAlarmSubContainer, receiveAlarmContainer, receiveAlarmCheck);
                receiveAlarmCheck.setText(getString(R.string.on));
                // Saved immediately, with no confirm step.
                prefs.setSetting(CalendarPrefs.NOTI_ALARM, "1");
            } else {
                collapse(receiveAlarmSubContainer, receiveAlarmContainer, receiveAlarmCheck);
                receiveAlarmCheck.setText(getString(R.string.off));
                prefs.setSetting(CalendarPrefs.NOTI_ALARM, "0");
            }
        } else if (id == popupAlarmCheck.getId()) { // 팝업 알림 설정
            if (isChecked) {
                popupAlarmCheck.setText(getString(R.string.on));
                prefs.setSetting(CalendarPrefs.NOTI_POPUP_ALARM, "1");
            } else {
                popupAlarmCheck.setText(getString(R.string.off));
                prefs.setSetting(CalendarPrefs.NOTI_POPUP_ALARM, "0");
            }
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.setting_back) {
            closeListener.close();
        } else if (id == receiveAlarmContainer.getId()) {
            // Tapping the row only flips the checkbox; the saving and animation happen in
            // onCheckedChanged.
            receiveAlarmCheck.setChecked(!receiveAlarmCheck.isChecked());
        } else if (id == popupAlarmContainer.getId()) {
            popupAlarmCheck.setChecked(!popupAlarmCheck.isChecked());
        } else if (id == R.id.setting_alarm_ringtone) {
            showRingtoneDialog();
        } else if (id == R.id.setting_vibration) {
            showVibrationDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.setting_alarm, container, false);

        // 수신함 알림 영역
        receiveAlarmContainer = layout.findViewById(R.id.setting_receive_alarm_container);
        receiveAlarmSubContainer = layout.findViewById(R.id.setting_receive_alarm_sub_container);

        // 팝업 알림 영역
        popupAlarmContainer = layout.findViewById(R.id.setting_popup_alarm_container);

        // 내용 부분
        soundTypeText = (TextView) layout.findViewById(R.id.setting_alarm_sound_type);
        vibrationTypeText = (TextView) layout.findViewById(R.id.setting_alarm_vibration_type);

        bindClick(layout, R.id.setting_back, this);
        // Container clicks are bound by the container's own id, which is the same id that onClick
        // compares against.
        bindClick(layout, receiveAlarmContainer.getId(), this);
        bindClick(layout, popupAlarmContainer.getId(), this);
        bindClick(layout, R.id.setting_alarm_ringtone, this);
        bindClick(layout, R.id.setting_vibration, this);

        // The checkboxes are bound here, so they exist before loadSettings calls setChecked.
        receiveAlarmCheck = bindCheckBox(layout, R.id.setting_receive_alarm_on_off, this);
        popupAlarmCheck = bindCheckBox(layout, R.id.setting_popup_alarm_on_off, this);

        return layout;
    }

}
