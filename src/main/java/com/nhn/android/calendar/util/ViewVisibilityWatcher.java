/*
 * Text watcher that moves a write screen from VIEW to EDIT mode on the first text change and makes
 * the given view visible at the same time. Once the mode is no longer VIEW the watcher does
 * nothing, so later edits leave the view alone, and a view hidden again stays hidden.
 */
package com.nhn.android.calendar.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.nhn.android.calendar.ui.write.WriteModeHolder;

public class ViewVisibilityWatcher
    implements TextWatcher {
	private final WriteModeHolder controller;
	private final View view;

	public ViewVisibilityWatcher(WriteModeHolder controller, View view) {
		this.controller = controller;
		this.view = view;
	}

	/*
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (this.controller.getMode() == WriteModeHolder.WriteMode.VIEW) {
			this.controller.changeMode(WriteModeHolder.WriteMode.EDIT);
			this.view.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
