/*
 * Process-wide holder for the location preference and checks on the GPS and network providers.
 * Turning location on or off writes LOCATION_SETTING as 1 or 0 and then starts or resets the
 * weather updater, and both happen only for a logged-in user. Reads go straight to the stored
 * preference.
 */
package com.nhn.android.calendar.location;

import android.location.LocationManager;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.weather.WeatherUpdater;

public class LocationSettings {

	private static LocationSettings instance;

	private LocationSettings() {

	}

	/**
	 * synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized LocationSettings getInstance() {
		if (instance == null) {
			instance = new LocationSettings();
		}
		return instance;
	}

	private void turnOffLocationSetting() {
		CalendarPrefs calendarPrefs = new CalendarPrefs();
		calendarPrefs.setSetting(CalendarPrefs.LOCATION_SETTING, "0");
		WeatherUpdater.getInstance().reset();
	}

	private void turnOnLocationSetting() {
		CalendarPrefs calendarPrefs = new CalendarPrefs();
		calendarPrefs.setSetting(CalendarPrefs.LOCATION_SETTING, "1");
		WeatherUpdater.getInstance().start();
	}

	public boolean isGpsEnabled(LocationManager locationManager) {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * When logged out nothing changes, so the stored setting and the weather updater stay as they
	 * were.
	 */
	public void enableLocation() {
		if (AuthManager.getAuth().isLoggedIn()) {
			turnOnLocationSetting();
		}
	}

	public boolean isNetworkEnabled(LocationManager locationManager) {
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public void disableLocation() {
		if (AuthManager.getAuth().isLoggedIn()) {
			turnOffLocationSetting();
		}
	}
	
	public boolean isLocationSettingOn() {
		CalendarPrefs pref = new CalendarPrefs();
		return pref.isEnabled(CalendarPrefs.LOCATION_SETTING);
	}
}
