/*
 * Runs after every memo edit: it shows the remove button only for non-empty text while the memo is
 * enabled, re-applies links to the edited text, and marks the host changed whenever the text
 * differs from the editor's originalMemo.
 */
package com.nhn.android.calendar.ui.write;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.View;

class MemoTextWatcher implements TextWatcher {

    final MemoEditor memoEditor;

    MemoTextWatcher(MemoEditor memoEditor) {
        this.memoEditor = memoEditor;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable editable) {
        memoEditor.removeButton.setVisibility(!TextUtils.isEmpty(editable.toString()) && !memoEditor.isMemoDisabled() ? View.VISIBLE : View.GONE);

        Linkify.addLinks(editable, Linkify.ALL);

        if (!TextUtils.equals(memoEditor.originalMemo, editable.toString())) {
            memoEditor.host.setChanged(true);
        }
    }
}
