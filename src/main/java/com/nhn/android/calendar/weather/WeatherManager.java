/*
 * Has no instances. getInstance just returns WeatherUpdater's singleton, so both names give the
 * same object.
 */
package com.nhn.android.calendar.weather;

/**
 * The day list's name for the weather source; the forecasts are the ones {@link WeatherUpdater} keeps.
 */
public class WeatherManager {

    private WeatherManager() {
    }

    public static WeatherUpdater getInstance() {
        return WeatherUpdater.getInstance();
    }
}
