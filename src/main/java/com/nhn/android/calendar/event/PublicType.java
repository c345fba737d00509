/*
 * Normal or public visibility with its stored code; fromCode maps unknown codes to NORMAL.
 */
package com.nhn.android.calendar.event;

public enum PublicType {
	NORMAL(0),
	PUBLIC(1);
	
	private int code;
	
	private PublicType(int code) {
		this.code = code;
	}
	
	public static PublicType fromCode(int code) {
		for (PublicType type : PublicType.values()) {
			if (type.getCode() == code)
				return type;
		}
		return NORMAL;
	}
	
	public int getCode() {
		return code;
	}
}
