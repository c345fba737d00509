/*
 * Attendee kinds with stored codes and label resources; fromCode maps 1 to 3 and defaults any
 * other code to REQUIRED.
 */
package com.nhn.android.calendar.event;

import android.content.Context;

import com.nhn.android.works.calendar.R;

public enum AttendeeType {
		
	REQUIRED	(1, R.string.attendee_required),	// 필수 참석자
	OPTIONAL	(2, R.string.attendee_optional),	// 참조 참석자
	/**
	 * RESOURCE reuses the optional-attendee label, so both show the same text.
	 */
	RESOURCE	(3, R.string.attendee_optional);	// 장비 참석자
	
	int code;
	int labelRes;
	
	private AttendeeType(int code, int labelResId) {
		this.code = code;
		labelRes = labelResId;
	}
	
	public static AttendeeType fromCode(int code) {
		AttendeeType attendeeType;
		
		switch (code) {
			case 1: attendeeType = AttendeeType.REQUIRED; break;
			case 2: attendeeType = AttendeeType.OPTIONAL; break;
			case 3: attendeeType = AttendeeType.RESOURCE; break;
			
			default:
				attendeeType = AttendeeType.REQUIRED;
		}
		
		return attendeeType;
	}
	
	public int getCode() {
		return code;
	}

	/**
	 * Needs a Context to resolve the string, unlike the enums here that use ResourceUtils.
	 */
	public String getLabel(Context context) {
		return context.getString(labelRes);
	}
}
