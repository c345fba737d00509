/*
 * Alarm choice contract: a stored value string, a display label and an integer code.
 */
package com.nhn.android.calendar.event;

public interface AlarmOption {
	String getValue();
	String getLabel();
	int getCode();
}
