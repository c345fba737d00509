/*
 * Holds the app's current time zone and cached dates in a lazily created singleton, each in an
 * AtomicReference so threads see the latest value set. The zone is resolved on first use: a
 * logged-in user gets the zone stored in CalendarPrefs, and otherwise the device default applies.
 * setTimeZone persists a new zone, refreshes the today values, makes the zone the CalendarDate
 * default and broadcasts ACTION_CHANGE_TIME_ZONE. loadTimeZone and reset reload from preferences
 * instead. Once set, the today values are snapshots that only resetDates, setTimeZone or reset
 * replace.
 */
package com.nhn.android.calendar.common;

import android.content.Intent;
import android.text.TextUtils;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.sync3.SyncActions;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 캘린더의 TimeZone 처리를 담당한다. 기기의 TimeZone등을 가져와서 처리는 여기서!
 */
public class TimeZoneManager {

    public static final String GMT_ID = "GMT";
    public static final String SEOUL_ID = "Asia/Seoul";
    public static final String TOKYO_ID = "Asia/Tokyo";

    public static final String[] CHINA_ZONE_IDS = new String[] {
            "Asia/Chongqing",
            "Asia/Chungking",
            "Asia/Harbin", 
            "Asia/Kashgar", 
            "Asia/Macao", 
            "Asia/Macau", 
            "Asia/Shanghai", 
            "Asia/Taipei", 
            "Asia/Urumqi" };

    /**
     * TimeZone.getTimeZone returns GMT for ids it does not recognise, so these fields are never
     * null.
     */
    public static final TimeZone GMT_ZONE = TimeZone.getTimeZone(GMT_ID);
    public static final TimeZone SEOUL_ZONE = TimeZone.getTimeZone(SEOUL_ID);
    public static final TimeZone TOKYO_ZONE = TimeZone.getTimeZone(TOKYO_ID);

    private static TimeZoneManager instance;
    private AtomicReference<TimeZone> currentZone;
    private AtomicReference<CalendarDate> calendarDate;
    private AtomicReference<CalendarDate> todayDate;
    private AtomicReference<CalendarDate> todayStartDate;

    private TimeZoneManager() {
        initReferences();
    }

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized TimeZoneManager getInstance() {
        if (null == instance) {
            instance = new TimeZoneManager();
        }
        return instance;
    }

    private void initReferences() {
        currentZone = new AtomicReference<TimeZone>();
        calendarDate = new AtomicReference<CalendarDate>();
        todayDate = new AtomicReference<CalendarDate>();
        todayStartDate = new AtomicReference<CalendarDate>();
    }

    private void initDefaultZone() {
        if (AuthManager.getAuth().isLoggedIn()) {
            loadDefaultTimeZone();
        } else {
            currentZone.set(TimeZone.getDefault());
        }
    }

    public void setCalendarDate(final CalendarDate date) {
        // Years outside 1900 to 2043 inclusive are ignored silently, so a date in 2044 leaves the
        // previous value in place.
        if (date.getYear() >= 1900 && date.getYear() <= 2043) {
            calendarDate.set(date.copy());
        }
    }

    public void setTimeZone(final TimeZone timezone) {
        currentZone.set(timezone);

        CalendarPrefs prefs = new CalendarPrefs();
        prefs.setSetting(CalendarPrefs.TIMEZONE, timezone.getID());

        todayDate.set(CalendarDate.now());
        todayStartDate.set(CalendarDate.now().truncateToDay());

        CalendarDate.setDefaultTimeZone(timezone);

        // Sent through the local broadcast manager, so only receivers registered with it in this
        // process hear the change.
        CalendarApplication.getLocalBroadcastManager().sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_TIME_ZONE));
    }

    public void loadTimeZone(final boolean useCurrent) {

        CalendarPrefs prefs = new CalendarPrefs();

        String timezone;
        // useCurrent reads the stored setting. Otherwise the setting's default value from
        // CalendarPrefs is used.
        if (useCurrent) {
            timezone = prefs.getSetting(CalendarPrefs.TIMEZONE);
        } else {
            timezone = prefs.getSettingDefault(CalendarPrefs.TIMEZONE);
        }

        if (TextUtils.isEmpty(timezone)) {
            currentZone.set(TimeZone.getDefault());

            // A device zone with an empty id falls back to GMT, so currentZone is never left
            // without an id.
            if (TextUtils.isEmpty(currentZone.get().getID())) {
                currentZone.set(GMT_ZONE);
            }
        } else {
            // An unrecognised id such as Mars/Base becomes GMT, as TimeZone.getTimeZone does for
            // unknown ids.
            currentZone.set(TimeZone.getTimeZone(timezone));
        }

        // Resets all three dates, including the selected calendar date, to now. This does not
        // change CalendarDate's default zone; reset does that afterwards.
        resetDates();
    }

    public TimeZone getTimeZone() {
        return getCurrentTimeZone();
    }

    public void resetDates() {
        calendarDate.set(CalendarDate.now());
        todayDate.set(CalendarDate.now());
        todayStartDate.set(CalendarDate.now().truncateToDay());
    }

    public CalendarDate getCalendarDate() {
        if (null == calendarDate.get()) {
            calendarDate.set(new CalendarDate().truncateToDay());
        }
        return calendarDate.get();
    }

    public CalendarDate getTodayDate() {
        if (null == todayDate.get()) {
            todayDate.set(CalendarDate.now());
        }
        return todayDate.get();
    }

    public String getTodayString() {
        return getTodayDate().toString();
    }

    public CalendarDate getTodayStartDate() {
        if (null == todayStartDate.get()) {
            todayStartDate.set(CalendarDate.now().truncateToDay());
        }
        return todayStartDate.get();
    }

    public String getTodayStartString() {
        return getTodayStartDate().toString();
    }

    public TimeZone getCurrentTimeZone() {
        if (null != currentZone.get()) {
            return currentZone.get();
        } else {
            // The first call consults AuthManager's login state. The zone then stays cached until
            // another method sets it.
            initDefaultZone();
            return currentZone.get();
        }
    }

    public void reset() {
        // Passing false reads the setting's default value rather than the stored one.
        loadTimeZone(false);
        todayDate.set(CalendarDate.now());
        todayStartDate.set(CalendarDate.now().truncateToDay());
        CalendarDate.setDefaultTimeZone(currentZone.get());
    }

    public void loadDefaultTimeZone() {
        loadTimeZone(true);
    }

    public boolean isAsiaSeoulOrTokyo() {
        // Compares ids, not offsets, so a zone with the same offset but another id, such as
        // Etc/GMT-9, does not match.
        return TextUtils.equals(getTimeZone().getID(), SEOUL_ZONE.getID()) ||
                TextUtils.equals(getTimeZone().getID(), TOKYO_ZONE.getID());
    }
}
