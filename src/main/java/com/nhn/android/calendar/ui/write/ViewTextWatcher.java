/*
 * Shared by the write screens: after each edit it first toggles the optional view, then calls
 * markEdited on the controller.
 */
package com.nhn.android.calendar.ui.write;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the given view (a clear button) only while the watched text is not empty, and counts a
 * typed change as an edit of the owning panel.
 */
class ViewTextWatcher implements TextWatcher {
    final AbstractWriteController owner;
    final View view;

    ViewTextWatcher(AbstractWriteController owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The view is optional; with null only markEdited runs.
        if (view != null) {
            view.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
        // Runs on every change, text set by code included, so any change at all counts as an edit
        // even if the text ends up as before.
        owner.markEdited();
    }
}
