/*
 * Meeting roles with stored codes, each owning the meeting statuses that belong to it; fromCode
 * defaults unknown codes to GENERAL.
 */
package com.nhn.android.calendar.event;

public enum MeetingRole {

	GENERAL(0, MeetingStatus.IS_NOT_MEETING),
	MASTER(1, MeetingStatus.IS_METTING, MeetingStatus.CANCELED_MEETING),
	INVITEE(2, MeetingStatus.RECEIVED_MEETING, MeetingStatus.CANCELED_RECEIVED_MEETING);

	private int code;
	private MeetingStatus[] statuses;

	private MeetingRole(int code, MeetingStatus... statuses) {
		this.code = code;
		this.statuses = statuses;
	}

	public static MeetingRole fromCode(int code) {
		for (MeetingRole role : MeetingRole.values()) {
			if (role.getCode() == code)
				return role;
		}
		return GENERAL;
	}

	public int getCode() {
		return code;
	}
	
	/**
	 * Hands out the enum's own array, shared by every caller.
	 */
	public MeetingStatus[] getStatuses() {
		return statuses;
	}

	public int getValue() {
		return getCode();
	}
}
