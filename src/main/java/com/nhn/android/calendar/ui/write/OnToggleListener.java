package com.nhn.android.calendar.ui.write;

public interface OnToggleListener {

	void setAllDay(boolean allDay);

	/** The lunar check box of the date picker. */
	void setLunar(boolean lunar);

	/** Screens without a repeat toggle ignore it. */
	default void setRepeat(boolean repeat) {
	}

	/** Screens without an alarm toggle ignore it. */
	default void setAlarm(boolean alarm) {
	}
}
