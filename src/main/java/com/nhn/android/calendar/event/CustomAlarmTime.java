/*
 * Pool of ten reusable slots holding custom alarm strings, plus UNKNOWN for rejects. findMatch
 * hands out a slot by writing the string into it. parse then rewrites an absolute stamp's label as
 * a formatted date. All slots share code 0 and stay claimed process-wide until overwritten.
 */
package com.nhn.android.calendar.event;

import android.text.TextUtils;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.date.CalendarDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public enum CustomAlarmTime implements AlarmOption {

	UNKNOWN("", "", 0),
	CUSTOM_TIME01("", "", 0),
	CUSTOM_TIME02("", "", 0),
	CUSTOM_TIME03("", "", 0),
	CUSTOM_TIME04("", "", 0),
	CUSTOM_TIME05("", "", 0),
	CUSTOM_TIME06("", "", 0),
	CUSTOM_TIME07("", "", 0),
	CUSTOM_TIME08("", "", 0),
	CUSTOM_TIME09("", "", 0),
	CUSTOM_TIME10("", "", 0),
	;

	private static String timeDelimiter = "T";
	private static String utcMarker = "Z";
	
	private String value;		// yyyyMMdd'T'HHmmss or ISO 8601 duration
	private String label;
	private int code;
	
	CustomAlarmTime(String value, String label, int code) {
		this.value = value;
		this.label = label;
		this.code  = code;
	}
	
	private static AlarmOption byOrdinal(int ordinal) {
		for(CustomAlarmTime type : CustomAlarmTime.values()) {
			if(type.ordinal() == ordinal) {
				return type;
			}
		}
		return UNKNOWN;
	}
	
	public static AlarmOption parse(CustomAlarmTime self, String time, String timeZoneId, String format) {
		// UNKNOWN is never written. Rejects anything that is not an optional signed duration followed
		// by an optional yyyyMMdd'T'HHmmss stamp with an optional trailing Z; the empty string also matches.
		if (self == UNKNOWN || !time.matches("^((\\-|\\+)?P([0-9]+(W|D))*(T([0-9]+(H|M|S))*)?)?([0-9]{8}T[0-9]{6}Z?)?$")) {
			return UNKNOWN;
		}

		// Only absolute stamps have the T at index 8; durations such as "-PT5M" put it earlier and
		// return UNKNOWN.
		if (TextUtils.indexOf(time, timeDelimiter) == 8) {
			self.setValue(time);

			// Drops T and Z so the 14 digits fit the yyyyMMddHHmmss pattern.
			CharSequence value = TextUtils.replace(time, new String[] {timeDelimiter, utcMarker}, new String[] {"", ""});
			// If parsing fails, this current time is kept and becomes the label.
			Date startAlarm = new Date();
			try {
				SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmmss");
				// A Z at index 15 marks UTC; otherwise the formatter uses the default time zone.
				if(TextUtils.indexOf(time, utcMarker) == 15) {
					d.setTimeZone(TimeZoneManager.GMT_ZONE);
				}

				startAlarm = d.parse(value.toString());

			} catch (ParseException e) {
				e.printStackTrace();
			}

			// UTC stamps are shown in the zone named by timeZoneId; local stamps go through the
			// Date constructor without that zone.
			self.setLabel(TextUtils.indexOf(time, utcMarker) == 15 ? new CalendarDate(startAlarm.getTime(), TimeZone.getTimeZone(timeZoneId)).formatPattern(format) : new CalendarDate(startAlarm).formatPattern(format));
		} else {
			return UNKNOWN;
		}

		return self;
	}

	/**
	 * Null or empty gives null and an invalid string gives UNKNOWN. Anything else claims a slot
	 * with the raw string as its label, without going through parse.
	 */
	public static AlarmOption parseAuto(String time) {
	    if(TextUtils.isEmpty(time)) return null;
        if (!time.matches("^((\\-|\\+)?P([0-9]+(W|D))*(T([0-9]+(H|M|S))*)?)?([0-9]{8}T[0-9]{6}Z?)?$")) {
            return UNKNOWN;
        }
        return findMatch(time);
    }

	public static AlarmOption parseWithZone(String alarm, String timezone) {
		// findMatch may return UNKNOWN, which parse then returns unchanged.
		CustomAlarmTime self = (CustomAlarmTime)findMatch(alarm);
		return parse(self, alarm, timezone, "yyyy-MM-dd HH:mm:ss");
	}
	
	public static AlarmOption parseWithOrdinal(String alarm, String timezone, int ordinal) {
		// Ordinal 0 is UNKNOWN, which parse rejects; an ordinal outside the enum also ends as
		// UNKNOWN.
		CustomAlarmTime self = (CustomAlarmTime)byOrdinal(ordinal);
		return parse(self, alarm, timezone, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Takes the first slot in declaration order that already holds this string or is empty, so an
	 * empty slot ahead of a matching one wins; with all ten holding other strings the result is
	 * UNKNOWN.
	 */
	private static AlarmOption findMatch(String alarm) {
		for(CustomAlarmTime alarmItem : CustomAlarmTime.values()) {
			if(alarmItem != CustomAlarmTime.UNKNOWN) {
				if(TextUtils.equals(alarmItem.getValue(), alarm)) {
					alarmItem.setValue(alarm);
					alarmItem.setLabel(alarm);
					return alarmItem;
				} else if (TextUtils.isEmpty(alarmItem.getValue())) {
					alarmItem.setValue(alarm);
					alarmItem.setLabel(alarm);
					return alarmItem;
				}
			}
		}
		return UNKNOWN;
	}
	
	@Override
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	@Override
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	@Override
	public int getCode() {
		return code;
	}
}
