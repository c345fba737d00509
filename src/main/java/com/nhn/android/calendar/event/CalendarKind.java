/*
 * Maps each calendar kind to the integer code it is stored under and back, with fromCode scanning
 * the constants in declaration order.
 */
package com.nhn.android.calendar.event;

public enum CalendarKind {

	NORMAL(0),
	TODO(1),
	TIMETABLE(2),
	DOMAIN(3),
	FACEBOOK(9),
	GOAL(10),
	IMPORT(11),
	NEWTODO(12);

	private int code;

	private CalendarKind(int code) {
		this.code = code;
	}
	
	/**
	 * Codes are not contiguous; unknown codes fall back to NORMAL.
	 */
	public static CalendarKind fromCode(int code) {
		for (CalendarKind type : CalendarKind.values()) {
			if (type.getCode() == code)
				return type;
		}
		return NORMAL;
	}
	
	public int getCode() {
		return code;
	}

	/**
	 * The code as decimal text, for example "11" for IMPORT.
	 */
	public String getCodeText() {
		return String.valueOf(code);
	}
}
