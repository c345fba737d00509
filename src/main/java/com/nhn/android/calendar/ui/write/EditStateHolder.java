/*
 * Declares a view, initial-edit or changed-edit state that implementers store and report back.
 */
package com.nhn.android.calendar.ui.write;

public interface EditStateHolder {

	public enum EditState {
		VIEW, EDIT_INIT, EDIT_CHANGE;
	}

	void setEditState(EditState state);

	EditState getEditState();

}
