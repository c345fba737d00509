/*
 * Forwards only the finished edit. afterTextChanged hands the whole Editable to the picker's
 * onQueryChanged once per change, including a deletion that empties the box. The other two
 * callbacks are empty.
 */
package com.nhn.android.calendar.ui.write;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the time zones again each time the query in the picker's box changes.
 */
class TimeZoneQueryWatcher implements TextWatcher {
    final TimeZonePicker owner;

    TimeZoneQueryWatcher(TimeZonePicker owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.onQueryChanged(s);
    }
}
