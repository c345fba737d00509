/*
 * Holds a create, view or edit mode; changeMode defaults to plain setMode.
 */
package com.nhn.android.calendar.ui.write;

public interface WriteModeHolder {

	public enum WriteMode {
		CREATE, VIEW, EDIT;
	}

	void setMode(WriteMode mode);

	default void changeMode(WriteMode mode) {
		setMode(mode);
	}

	WriteMode getMode();

}
