/*
 * Solar, lunar and leap-month date kinds with stored codes and localized labels; both lookups fall
 * back to SOLAR.
 */
package com.nhn.android.calendar.event;

import android.text.TextUtils;

import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public enum CalendarType {

	SOLAR(0, R.string.solar),
	LUNAR(1, R.string.lunar),
	LEAP(2, R.string.leap);
	
	private int code;
	private int labelRes;
	
	CalendarType(int code, int labelRes) {
		this.code = code;
		this.labelRes = labelRes;
	}
	
	/**
	 * Compares against resource strings, so a label only matches in the locale that produced it.
	 */
	public static CalendarType fromLabel(String label) {
		for (CalendarType type : CalendarType.values()) {
			if (TextUtils.equals(type.getLabel(), label))
				return type;
		}
		return SOLAR;
	}
	
	public static CalendarType fromCode(int code) {
		for (CalendarType type : CalendarType.values()) {
			if (type.getCode() == code)
				return type;
		}
		return SOLAR;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getLabel() {
		return ResourceUtils.getString(labelRes);
	}
	
	/**
	 * True for LUNAR and LEAP.
	 */
	public boolean isNonSolar() {
		return (this != SOLAR) ? true : false;
	}

	/**
	 * Same number as getCode.
	 */
	public int getValue() {
		return code;
	}
}
