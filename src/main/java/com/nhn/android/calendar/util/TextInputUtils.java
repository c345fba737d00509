/*
 * Supplies helpers for the repeat-count field. createWatcher returns a RepeatCountWatcher that
 * forwards to the single static listener set by setListener, so a later call replaces the listener
 * for every such watcher. createInputFilters caps the length at the frequency's maximum.
 */
package com.nhn.android.calendar.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;

import com.nhn.android.calendar.event.RepeatFrequency;

public class TextInputUtils {
	static TextChangeListener listener;

	public static TextWatcher createWatcher(Context context) {
		return new RepeatCountWatcher(context);
	}

	public static interface TextChangeListener {
		void onTextChanged(CharSequence s, int start, int before, int count);

		void onTextAfterChange(String input);
	}

	public static void setListener(TextChangeListener textChangeListener) {
		listener = textChangeListener;
	}

	public static InputFilter[] createInputFilters(RepeatFrequency type) {
		InputFilter[] filters = new InputFilter[0];
		if (type == null) {
			// A null frequency yields an empty array, which places no limit on length.
			return filters;
		}
		return new InputFilter[] {
			new InputFilter.LengthFilter(type.getMaxLength())
		};
	}
}
