/*
 * A plain mutable holder of two drawable resource ids, extended by WeatherInfo.
 */
package com.nhn.android.calendar.weather;

/**
 * Weather icons of one day: the one shown by day and the one shown at night (0: none).
 */
public class DayTheme {
    public int dayIconRes;
    public int nightIconRes;
}
