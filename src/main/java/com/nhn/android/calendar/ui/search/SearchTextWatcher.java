/*
 * Forwards each edit of the search field to SearchViewActivity.onSearchTextChanged with the whole
 * current text; the before and after hooks do nothing.
 */
package com.nhn.android.calendar.ui.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs the search again on every change of the search text.
 */
class SearchTextWatcher implements TextWatcher {
    final SearchViewActivity activity;

    SearchTextWatcher(SearchViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, so the search is repeated for each edit.
        activity.onSearchTextChanged(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
