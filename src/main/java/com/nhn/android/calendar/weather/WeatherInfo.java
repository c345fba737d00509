/*
 * Adds the two temperatures to the inherited icon ids; WeatherUpdater.parse fills all four fields
 * directly.
 */
package com.nhn.android.calendar.weather;

/**
 * Forecast of one day: its icons and the lowest and highest temperature (degrees Celsius).
 */
public class WeatherInfo extends DayTheme {
    public int minTemp;
    public int maxTemp;
}
