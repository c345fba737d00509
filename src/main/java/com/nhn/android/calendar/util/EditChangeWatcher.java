/*
 * Text watcher that marks a write form as changed the first time its text really differs.
 * beforeTextChanged saves the old text and afterTextChanged compares the new text with it. Only
 * while the holder is still EDIT_INIT does a real change move it to EDIT_CHANGE and call
 * setChanged(true) on the host, so later edits do nothing here.
 */
package com.nhn.android.calendar.util;

import android.text.Editable;
import android.text.TextWatcher;

import com.nhn.android.calendar.ui.write.AbstractWriteController;
import com.nhn.android.calendar.ui.write.EditStateHolder;

public class EditChangeWatcher
    implements TextWatcher {
	private final EditStateHolder controller;
	private final AbstractWriteController.WriteHost listener;

	private String lastText = "";

	public EditChangeWatcher(EditStateHolder controller, AbstractWriteController.WriteHost listener) {
		this.controller = controller;
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (this.controller.getEditState() == EditStateHolder.EditState.EDIT_INIT) {
			// Comparing with the saved text ignores callbacks where the content is replaced by
			// identical text, such as setting the same value again.
			if (this.lastText == null || !this.lastText.equals(s.toString())) {
				this.controller.setEditState(EditStateHolder.EditState.EDIT_CHANGE);
				this.listener.setChanged(true);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		this.lastText = s.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
