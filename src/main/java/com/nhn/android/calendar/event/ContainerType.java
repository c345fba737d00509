/*
 * Numbers the kinds of container objects. Because each code is distinct, comparing codes gives the
 * same result as comparing the constants.
 */
package com.nhn.android.calendar.event;

public enum ContainerType {
	CALENDAR(1)
	, EVENT(2)
	, COLOR_GROUP(3)
	, TODO_GROUP(4)
	, TODO(5)
	, TODO_MEMO(6)
	, TODO_CALENDAR(7)
	;

	int code;
	private ContainerType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * A null argument throws NullPointerException when its code is read.
	 */
	public boolean isSameCodeAs(ContainerType type) {
		return code == type.code;
	}

	public boolean matches(ContainerType type) {
		return isSameCodeAs(type);
	}
}
