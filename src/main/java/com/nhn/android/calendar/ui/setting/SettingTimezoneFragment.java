/*
 * Lets the user fix the app to a chosen timezone. A toggle shows or hides the timezone row. When
 * the toggle is on, the row opens a TimezoneView picker, and each pick is saved to prefs, applied
 * to TimeZoneManager, and announced with a local refresh broadcast. loadSettings records the fixed
 * flag and zone id as they were when the screen opened. onDestroyView compares that baseline with
 * prefs, and on a change clears holiday and schedule caches, restarts annual-event updates and
 * refreshes widgets. TimezoneToggleListener works through the package-private view fields.
 */
package com.nhn.android.calendar.ui.setting;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.annual.DayScheduleCache;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.LocationRepository;
import com.nhn.android.calendar.event.HolidayType;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.write.OnItemSelectedListener;
import com.nhn.android.calendar.ui.write.TimeZoneInfo;
import com.nhn.android.calendar.ui.write.TimezoneView;
import com.nhn.android.calendar.util.TimeZoneUtils;
import com.nhn.android.calendar.service.AnnualEventUpdaterService;
import com.nhn.android.works.calendar.R;

import java.util.TimeZone;

public class SettingTimezoneFragment extends SettingBaseFragment implements View.OnClickListener, OnItemSelectedListener {

    public static final String TAG = "setting_timezone_fragment";

    /**
     * Package-private so TimezoneToggleListener can pass it to show and collapse.
     */
    ToggleButton fixCheck;

    View timezoneContainer;
    View fixContainer;

    private TimezoneView timezoneSelector;
    private TextView timezoneText;
    private LocationRepository timezoneRepository;
    /**
     * The zone id from when the screen opened. It stays unchanged when the user picks a zone, so
     * it serves as the baseline for isTimezoneChanged and clearTimezoneCache.
     */
    private String selectedTimezoneId;
    /**
     * The zone currently shown. Unlike selectedTimezoneId, it changes with each pick.
     */
    private TimeZoneInfo selectedTimezone;
    /**
     * The fixed flag read when the screen opened, used as the baseline for isTimezoneChanged.
     */
    private boolean fixed;

    private String toCountryCode(String timezone) {
        // Maps the zone id to its city name, then maps that name to a holiday country code.
        return HolidayType.toCountryCode(timezoneRepository.getCityNameByKey(timezone));
    }

    public static Fragment newInstance() {
        return new SettingTimezoneFragment();
    }

    private void loadSettings() {
        fixed = prefs.isEnabled(CalendarPrefs.FIXED_TIMEZONE);
        // Setting the toggle fires TimezoneToggleListener only when the state actually changes.
        fixCheck.setChecked(fixed);

        if (TextUtils.isEmpty(prefs.getSetting(CalendarPrefs.TIMEZONE))) {
            // Fills in an empty stored zone with the current one, so the lookup below has an id.
            prefs.setSetting(CalendarPrefs.TIMEZONE, TimeZoneManager.getInstance().getTimeZone().getID());
        }

        selectedTimezoneId = prefs.getSetting(CalendarPrefs.TIMEZONE);
        selectedTimezone = timezoneRepository.getDistrict(selectedTimezoneId);
        updateTimezoneText();
    }

    private void updateTimezoneText() {
        timezoneText.setText(selectedTimezone.label + " " + TimeZoneUtils.getOffsetText(selectedTimezone.zoneId));
    }

    private void sendTimezoneChangedBroadcast() {
        // 타임존 변경시 화면 새로고침 트리거
        LocalBroadcastManager.getInstance(CalendarApplication.getInstance()).sendBroadcast(new Intent(SyncActions.ACTION_REFRESH));
    }

    /**
     * The result is true when the fixed flag has changed since the screen opened. It is also true
     * when the screen is still fixed and the stored zone differs from the one at open. For
     * example, fixed at "Asia/Seoul" and then "Europe/Paris" picked gives true. When the screen is
     * unfixed both times, the result is false even if the stored zone was rewritten.
     */
    private boolean isTimezoneChanged() {
        boolean isTimezoneChanged = false;

        boolean currentFixed = prefs.isEnabled(CalendarPrefs.FIXED_TIMEZONE);
        if (currentFixed != fixed) {
            isTimezoneChanged = true;
        } else if (currentFixed) {
            if (!prefs.getSetting(CalendarPrefs.TIMEZONE).equals(selectedTimezoneId)) {
                isTimezoneChanged = true;
            }
        }

        return isTimezoneChanged;
    }

    private void clearTimezoneCache() {
        // Clears the holiday-download flag for both the old and the new zone's country, so
        // holidays are fetched again for either one.
        PreferenceStore.setHolidayDownloadYn(toCountryCode(selectedTimezoneId), null);
        PreferenceStore.setHolidayDownloadYn(toCountryCode(prefs.getSetting(CalendarPrefs.TIMEZONE)), null);
    }

    @Override
    public void onItemSelected(TimeZoneInfo selectedTimezone) {
        // Picks only count while the toggle is on.
        if (fixCheck.isChecked()) {
            this.selectedTimezone = selectedTimezone;
            updateTimezoneText();

            prefs.setSetting(CalendarPrefs.FIXED_TIMEZONE, "1");
            // The new zone is saved at once, applied globally, and then the open screens are told
            // to refresh.
            prefs.setSetting(CalendarPrefs.TIMEZONE, selectedTimezone.zoneId);
            TimeZoneManager.getInstance().setTimeZone(TimeZone.getTimeZone(selectedTimezone.zoneId));
            sendTimezoneChangedBroadcast();
        }
    }

    public void onBackClicked() {
        // Back first closes an open picker and only leaves on a second press.
        if (isTimezonePopupShowing()) {
            hideTimezonePopup();
        } else {
            // The toggle itself never writes FIXED_TIMEZONE, so switching it off is saved only
            // here. isTimezoneChanged later compares against this value.
            prefs.setSetting(CalendarPrefs.FIXED_TIMEZONE, fixCheck.isChecked() ? "1" : "0");
            closeListener.close();
        }
    }

    public void hideTimezonePopup() {
        timezoneSelector.confirmEdit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadSettings();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.setting_back) {
            onBackClicked();
        } else if (id == R.id.setting_timezone_fix_container) {
            fixCheck.setChecked(!fixCheck.isChecked());
        } else if (id == timezoneContainer.getId()) {
            // The picker is preset to the current zone before it opens.
            timezoneSelector.setSelectedTimezone(selectedTimezone);
            timezoneSelector.openEditor((int) timezoneContainer.getY(), (int) (fixContainer.getY() + 2));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.setting_timezone, container, false);

        timezoneText = (TextView) layout.findViewById(R.id.setting_timezone_text);
        timezoneContainer = bindClick(layout, R.id.setting_timezone_container, this);
        fixContainer = bindClick(layout, R.id.setting_timezone_fix_container, this);
        fixCheck = (ToggleButton) layout.findViewById(R.id.setting_timezone_fix_check);
        // The toggle uses a separate listener instead of the shared click handler.
        fixCheck.setOnCheckedChangeListener(new TimezoneToggleListener(this));

        timezoneSelector = new TimezoneView(getActivity(), getActivity(), TimezoneView.Mode.SETTING);
        timezoneSelector.setTimezoneListener(this);

        bindClick(layout, R.id.setting_back, this);
        // Created here, before onActivityCreated, because loadSettings needs it.
        timezoneRepository = new LocationRepository();

        return layout;
    }

    @Override
    public void onDestroyView() {
        // The check runs while prefs still hold this screen's final values and before the picker
        // is released.
        if (isTimezoneChanged()) {
            clearTimezoneCache();
            DayScheduleCache.clearCache();
            // Clears cached day schedules and restarts annual-event updates, so dates are worked
            // out again in the new zone.
            getActivity().startService(new Intent(getActivity(), AnnualEventUpdaterService.class));
            getActivity().sendBroadcast(new Intent(SyncActions.ACTION_UPDATE_WIDGET));
            sendTimezoneChangedBroadcast();
        }

        // Released after the change check and before the superclass tears down the views.
        timezoneSelector.release();

        super.onDestroyView();
    }

    public boolean isTimezonePopupShowing() {
        // Each step is null-checked, so the method returns false before onCreateView runs or when
        // the picker has no edit layer.
        return timezoneSelector != null && timezoneSelector.getTimezoneEditLayer() != null && timezoneSelector.getTimezoneEditLayer().getVisibility() == View.VISIBLE;
    }

}
