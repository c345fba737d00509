/*
 * Outcome states with stored codes; fromCode returns NOT_YET for any unrecognized code.
 */
package com.nhn.android.calendar.event;

public enum ResultStatus {
	NOT_YET(0),
	SUCCESS(1),
	FAIL(2);
	
	private int code;

	private ResultStatus(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
	
	public static ResultStatus fromCode(int statusCode) {
		for (ResultStatus status: ResultStatus.values()) {
			if (status.getCode() == statusCode)
				return status;
		}
		return NOT_YET;
	}
}
