/*
 * Meeting states whose stored codes are 0, 1, 3, 5 and 7, not ordinals.
 */
package com.nhn.android.calendar.event;

public enum MeetingStatus {

	IS_NOT_MEETING(0),
	IS_METTING(1),
	RECEIVED_MEETING(3),
	CANCELED_MEETING(5),
	CANCELED_RECEIVED_MEETING(7);

	private int code;

	private MeetingStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
