/*
 * Recurrence scopes with stored codes equal to their ordinals; fromCode defaults unknown codes to
 * ALL.
 */
package com.nhn.android.calendar.event;

public enum RecurrenceScope {

	THIS(0),
	AFTER(1),
	ALL(2),
	NEW(3),
	MODIFY(4);
	
	private int code;

	RecurrenceScope(int code) {
		this.code = code;
	}

	public static RecurrenceScope fromCode(int code) {
		for(RecurrenceScope type : RecurrenceScope.values()) {
			if(type.getCode() == code) {
				return type;
			}
		}
		return ALL;
	}
	
	public int getCode() {
		return code;
	}
	
	public boolean matches(RecurrenceScope other) {
		return this.equals(other);
	}

	public boolean hasCode(int code) {
		return this.code == code;
	}

	/**
	 * Indexes by ordinal with no check; an index outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static RecurrenceScope fromIndex(int index) {
		return values()[index];
	}
}
