/*
 * Text watcher for a repeat-count field. It forwards onTextChanged and afterTextChanged to the
 * listener stored in TextInputUtils, then checks the text. When non-empty text fails the digit
 * pattern, it shows a toast and replaces the whole text with 1, while empty text is left alone.
 */
package com.nhn.android.calendar.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.works.calendar.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RepeatCountWatcher
    implements TextWatcher {
	final Context context;

	RepeatCountWatcher(Context context) {
		this.context = context;
	}

	/*
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		if (TextInputUtils.listener != null) {
			TextInputUtils.listener.onTextAfterChange(editable.toString());
		}
		if (editable.length() > 0) {
			String num = editable.toString();
			// The pattern accepts any digit string ending in 1 to 9, or a two- or three-digit
			// number starting with 1 to 9. So "7", "05" and "120" pass, while "0", "00" and "1000"
			// fail.
			Matcher numberMatch = Pattern.compile("^([0-9]*[1-9]|([1-9][0-9])|([1-9][0-9][0-9]))$").matcher(num);
			boolean pass = numberMatch.find();
			if (!pass) {
				ToastUtil.showToast(context, R.string.wrong_repeat_alert,
				    Toast.LENGTH_SHORT);
				// Replacing the text calls afterTextChanged again with "1", which passes, so the
				// second round ends without another replace.
				editable.replace(0, num.length(), "1", 0, "1".length());
			}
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
		if (TextInputUtils.listener != null) {
			TextInputUtils.listener.onTextChanged(s, start, before, count);
		}
	}
}
