/*
 * Keeps the activity's send button in step with the text field: non-empty text enables it at full
 * opacity, and empty text disables it and dims it to 0.6 alpha. Only afterTextChanged does any
 * work.
 */
package com.nhn.android.calendar.ui.setting;

import android.text.Editable;
import android.text.TextWatcher;

class SendErrorTextWatcher implements TextWatcher {

    final SettingSendErrorActivity activity;

    SendErrorTextWatcher(SettingSendErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // no op
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean enabled = s.length() != 0;

        activity.sendButton.setEnabled(enabled);
        if (enabled) {
            activity.sendButton.setAlpha(1);
        } else {
            activity.sendButton.setAlpha(0.6f);
        }
    }
}
