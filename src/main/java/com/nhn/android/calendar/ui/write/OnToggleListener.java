package com.nhn.android.calendar.ui.write;

public interface OnToggleListener {

	void setAllDay(boolean allDay);

	void setRepeat(boolean repeat);

	void setAlarm(boolean alarm);
}
