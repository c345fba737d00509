/*
 * Fixed alarm offsets, each with a short key, an ISO 8601 duration, a negative millisecond offset,
 * a label resource and a code. Four lookups go by label, parsed millis, key or value. On a miss
 * they fall back to a CustomAlarmTime slot, to UNKNOWN or to null.
 */
package com.nhn.android.calendar.event;

import android.text.TextUtils;

import com.nhn.android.calendar.util.DurationParser;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public enum TimedAlarm implements AlarmOption {

	SCHEDULED_TIME("0M", "PT0S", 0, R.string.alarm_scheduled, 0),
	BEFORE_5M("5M", "-PT5M", -300000, R.string.alarm_before_5m, 1),
	BEFORE_10M("10M", "-PT10M", -600000, R.string.alarm_before_10m, 2),
	BEFORE_15M("15M", "-PT15M", -900000, R.string.alarm_before_15m, 3),
	BEFORE_30M("30M", "-PT30M", -1800000, R.string.alarm_before_30m, 4),
	BEFORE_1H("1H", "-PT1H", -3600000, R.string.alarm_before_1h, 5),
	BEFORE_2H("2H", "-PT2H", -7200000, R.string.alarm_before_2h, 6),
	BEFORE_3H("3H", "-PT3H", -10800000, R.string.alarm_before_3h, 7),
	BEFORE_12H("12H", "-PT12H", -43200000, R.string.alarm_before_12h, 8),
	BEFORE_1D("24H", "-P1D", -86400000, R.string.alarm_before_1d, 9),
	BEFORE_2D("48H", "-P2D", -172800000, R.string.alarm_before_2d, 10),
	BEFORE_1W("1W", "-P1W", -604800000, R.string.alarm_before_1w, 11),
	;
	
	private String key;
	private String value;
	private long millis;

	private int labelRes;
	private int code;

	TimedAlarm(String key, String value, long millis, int labelRes, int code) {
		this.key = key;
		this.value = value;
		this.millis = millis;
		this.labelRes = labelRes;
		this.code  = code;
	}
	
	/**
	 * Matches localized labels; any unmatched label returns CUSTOM_TIME01 without touching its
	 * value.
	 */
	public static AlarmOption findByLabel(String label) {
		for(TimedAlarm type : TimedAlarm.values()) {
			if(TextUtils.equals(type.getLabel(), label)) {
				return type;
			}
		}
		return CustomAlarmTime.CUSTOM_TIME01;
	}

	/**
	 * Exact offset match after parsing: "-PT30M" gives -1,800,000 and BEFORE_30M, while "-PT20M"
	 * matches none and gives UNKNOWN.
	 */
	public static AlarmOption findByMillis(String alarmOffset) {
		if(TextUtils.isEmpty(alarmOffset)) return null;
		long offset = DurationParser.parse(alarmOffset);
		for (TimedAlarm alarm : values()) {
			if (alarm.millis == offset) {
				return alarm;
			}
		}
		return CustomAlarmTime.UNKNOWN;
	}

	public static AlarmOption findByKey(String key) {
		if (key == null)
			return null;

		for (TimedAlarm aval : TimedAlarm.values()) {
			if (TextUtils.equals(aval.key, key)) {
				return aval;
			}
		}

		// Keys that are not fixed offsets go to CustomAlarmTime.parseAuto, which may claim a free
		// custom slot.
		return CustomAlarmTime.parseAuto(key);

	}

	public static AlarmOption findByValue(String value) {
		if (value == null)
			return null;

		for(TimedAlarm aval : TimedAlarm.values()) {
			if(TextUtils.equals(aval.value, value)) {
				return aval;
			}
		}
		return null;
	}
	
	public String getKey() {
		return key;
	}
	
	@Override
	public String getValue() {
		return value;
	}
	
	@Override
	public String getLabel() {
		return ResourceUtils.getString(labelRes);
	}

	@Override
	public int getCode() {
		return code;
	}
	
	/**
	 * Changes the shared constant, and with it what findByValue matches.
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
