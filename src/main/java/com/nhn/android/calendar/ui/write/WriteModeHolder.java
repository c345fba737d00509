package com.nhn.android.calendar.ui.write;

public interface WriteModeHolder {

	public enum WriteMode {
		CREATE, VIEW, EDIT;
	}

	void onDateChanged(WriteMode mode);

	WriteMode getMode();

}
