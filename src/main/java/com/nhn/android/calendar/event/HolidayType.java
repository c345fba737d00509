/*
 * Holiday categories with a numeric code, a lowercase name and a priority, looked up by code or
 * name through two static maps filled once from all constants. Unknown codes and names fall back
 * to ETC. Only HOLIDAY and CONSECUTIVE count as rest days.
 */
package com.nhn.android.calendar.event;

import android.util.SparseArray;

import java.util.EnumSet;
import java.util.HashMap;

public enum HolidayType {

	ETC(0, "etc", 6),
	NATIONAL(1, "national", 3),
	SOLARTERMS(2, "solarterms", 5),			// Solar terms
	HOLIDAY(3, "holiday", 1),
	CONSECUTIVE(4, "consecutive", 2),			// Consecutive Holiday
	SPECIALHOLIDAY(9, "specialholiday", 4);
	
	/**
	 * Keyed by code rather than ordinal, since SPECIALHOLIDAY uses code 9.
	 */
	private static final SparseArray<HolidayType> byCode = new SparseArray<HolidayType>();
	private static final HashMap<String, HolidayType> byName = new HashMap<String, HolidayType>();

	static {
		for (HolidayType type : HolidayType.values()) {
			byCode.put(type.code, type);
			byName.put(type.name, type);
		}
	}
	
	private int code;
	private String name;
	private int priority;
	
	private HolidayType(int code, String name, int priority) {
		this.code = code;
		this.name = name;
		this.priority = priority;
	}
	
	public int getCode() {
		return code;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public static HolidayType fromCode(int code) {
		HolidayType type = byCode.get(code);
		return (type == null) ? ETC : type;
	}

	public static HolidayType fromName(String name) {
		HolidayType type = byName.get(name);
		return (type == null) ? ETC : type;
	}
	
	/**
	 * Maps the Korean names of five countries to three-letter codes; any other name, or null,
	 * gives null.
	 */
	public static String toCountryCode(String countryNameKo) {
		if("대한민국".equals(countryNameKo)) {
			return "KOR";
		} else if("일본".equals(countryNameKo)) {
			return "JPN";
		} else if("중국".equals(countryNameKo)) {
			return "CHN";
		} else if("베트남".equals(countryNameKo)) {
			return "VNM";
		} else if("미국".equals(countryNameKo)) {
			return "USA";
		} else {
			return null;
		}
	}
	
	public boolean isRestDay() {
		return EnumSet.of(HolidayType.HOLIDAY, HolidayType.CONSECUTIVE).contains(this);
	}
	

	/**
	 * Solar terms are listed with the lunar calendar entries.
	 */
	public boolean isLunar() {
		return this == SOLARTERMS;
	}

	public boolean isHoliday() {
		return isRestDay();
	}
}
