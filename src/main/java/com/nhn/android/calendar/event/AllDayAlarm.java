/*
 * Alarm choices for all-day events, each with a short key, an ISO 8601 style duration value, a
 * millisecond offset, a label resource and a code. resolveFromText goes from a picked label and
 * alarm time to a constant, building its duration through buildOffset. parseOffset goes from a
 * stored duration back to a constant by range. The constants are shared mutable singletons: both
 * methods overwrite fields on the constant they return, so later readers see the last write.
 */
package com.nhn.android.calendar.event;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.util.DurationParser;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public enum AllDayAlarm implements AlarmOption {

	NONE("", "", -1, R.string.alarm_time_none, 0),
	MIDDAY_DAY("0M", "PT0S", 0, R.string.alarm_time_day, 1),
	BEFORE_DAY("24H", "-P1D", -86400000, R.string.alarm_time_before_day, 2),
	BEFORE_WEEK("1W", "-P1W", -604800000, R.string.alarm_time_before_week, 3),
	;
	
	private String key;
	private String value;
	private long millis;

	private int labelRes;
	private int code;
	
	AllDayAlarm(String key, String value, long millis, int labelRes, int code) {
		this.key = key;
		this.value = value;
		this.millis = millis;
		this.labelRes = labelRes;
		this.code  = code;
	}
	
	/**
	 * Labels come from resources, so matching follows the current locale; an unmatched label gives
	 * NONE and writes nothing.
	 */
	public static AllDayAlarm resolveFromText(String alarmTitle, CalendarDate alarmTime) {
		
		if (TextUtils.equals(alarmTitle, MIDDAY_DAY.getLabel())) {
			MIDDAY_DAY.setValue(buildOffset(alarmTime, 0));
			return MIDDAY_DAY;
		} else if (TextUtils.equals(alarmTitle, BEFORE_DAY.getLabel())) {
			// Difference between the alarm day truncated to its start and the alarm time moved
			// back one day; a diff of 54,000,000 ms (15 hours) becomes "-PT15H".
			long diff = alarmTime.copy().truncateToDay().getStartMillis(true) - alarmTime.copy().addDays(-1).getTimeInMillis();
			BEFORE_DAY.setValue(buildOffset(alarmTime, diff));
			return BEFORE_DAY;
		} else if (TextUtils.equals(alarmTitle, BEFORE_WEEK.getLabel())) {
			long diff = alarmTime.copy().truncateToDay().getStartMillis(true) - alarmTime.copy().addDays(-7).getTimeInMillis();
			BEFORE_WEEK.setValue(buildOffset(alarmTime, diff));
			return BEFORE_WEEK;
		} else
			return NONE;
	}
	
	public static AlarmOption parseOffset(String alarmOffset) {
		long offset = DurationParser.parse(alarmOffset);

		// Buckets the parsed offset in milliseconds: 0 or later is MIDDAY_DAY, down to minus one
		// day is BEFORE_DAY, down to minus one week is BEFORE_WEEK, earlier is NONE.
		if (offset >= 0) {
			MIDDAY_DAY.setMillis(offset);
			MIDDAY_DAY.setValue(alarmOffset);
			return MIDDAY_DAY;
		} else if (offset >= -DateUtils.DAY_IN_MILLIS) {
			BEFORE_DAY.setMillis(offset);
			BEFORE_DAY.setValue(alarmOffset);
			return BEFORE_DAY;
		} else if (offset >= -DateUtils.WEEK_IN_MILLIS) {
			BEFORE_WEEK.setMillis(offset);
			BEFORE_WEEK.setValue(alarmOffset);
			return BEFORE_WEEK;
		} else
			return NONE;
	}

	private static String buildOffset(CalendarDate alarmTime, long diff) {

		// Zero means an alarm on the day itself, written as a time of day: 09:30 gives "PT9H30M",
		// midnight "PT0S".
		if (diff == 0) {
			StringBuilder alarmOffset = new StringBuilder("PT");
			if (alarmTime.getHour() > 0) {
				alarmOffset.append(alarmTime.getHour()).append("H");
			}

			if (alarmTime.getMinute() > 0) {
				alarmOffset.append(alarmTime.getMinute()).append("M");
			}

			if (alarmTime.getHour() == 0 && alarmTime.getMinute() == 0) {
				alarmOffset = new StringBuilder("PT0S");
			}
			return alarmOffset.toString();
		} else {
			StringBuilder alarmOffset = new StringBuilder("-P");
			// Exactly 7 whole days gives "-P1W"; exactly 1 gives "-P1D" with leftover hours
			// dropped, so 1 day 3 hours also gives "-P1D".
			if (diff / DateUtils.DAY_IN_MILLIS == 7) {
				alarmOffset.append("1W");
			} else if (diff / DateUtils.DAY_IN_MILLIS == 1) {
				alarmOffset.append("1D");
			} else {
				alarmOffset = new StringBuilder("-PT");

				// Other day counts get a day part, e.g. 8 days 3 hours gives "-P8DT3H".
				if (diff / DateUtils.DAY_IN_MILLIS > 0) {
					alarmOffset = new StringBuilder("-P");
					alarmOffset.append(diff / DateUtils.DAY_IN_MILLIS).append("D").append("T");
				}

				long hour = diff / DateUtils.HOUR_IN_MILLIS % 24;
				if (hour > 0) {
					alarmOffset.append(hour).append("H");
				}

				long minute = diff / DateUtils.MINUTE_IN_MILLIS % 60;
				if (minute > 0) {
					alarmOffset.append(minute).append("M");
				}
			}
			return alarmOffset.toString();
		}
	}

	/**
	 * NONE's key is empty, so an empty key matches NONE; null and unknown keys also end at NONE.
	 */
	public static AlarmOption findByKey(String key) {
		for (AllDayAlarm alarm : AllDayAlarm.values()) {
			if(TextUtils.equals(alarm.getKey(), key)) {
				return alarm;
			}
		}
		return NONE;
	}

	public String getKey() {
		return key;
	}
	
	public void setMillis(long millis) {
		this.millis = millis;
	}
	
	@Override
	public String getValue() {
		return this.value;
	}
	
	@Override
	public String getLabel() {
		return ResourceUtils.getString(labelRes);
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	@Override
	public int getCode() {
		return code;
	}
	
	public long getMillis() {
		return millis;
	}
}
