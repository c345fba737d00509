package com.nhn.android.calendar.event;

public enum EventType2 {

	NORMAL(0),
	TODO(1),
	TIMETABLE(2),
	DOMAIN(3),
	FACEBOOK(9),
	GOAL(10),
	IMPORT(11),
	NEWTODO(12);

	private int code;

	private EventType2(int code) {
		this.code = code;
	}
	
	/**
	 * Codes are not contiguous; unknown codes fall back to NORMAL.
	 */
	public static EventType2 fromCode(int code) {
		for (EventType2 type : EventType2.values()) {
			if (type.getCode() == code)
				return type;
		}
		return NORMAL;
	}
	
	public int getCode() {
		return code;
	}

	public String getCodeText() {
		return String.valueOf(code);
	}
}
