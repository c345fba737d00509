/*
 * Moves a RepeatEditView out of its initial edit state the first time its text really changes.
 * beforeTextChanged records the old text in the owner's emptyText, and afterTextChanged compares
 * the new text against it. A matching text, or any state other than EDIT_INIT, changes nothing.
 */
package com.nhn.android.calendar.ui.write;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class EditStateTextWatcher implements TextWatcher {
    final RepeatEditView owner;

    EditStateTextWatcher(RepeatEditView owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Example: old text "" and new text "a" differ, so the state becomes EDIT_CHANGE, the host
        // is flagged and confirm appears. Later edits find EDIT_CHANGE and skip this block, so it
        // runs once. A null emptyText also counts as a difference.
        if (owner.getEditState() == EditStateHolder.EditState.EDIT_INIT
                && (owner.emptyText == null || !owner.emptyText.equals(editable.toString()))) {
            owner.setEditState(EditStateHolder.EditState.EDIT_CHANGE);
            owner.host.setChanged(true);
            owner.confirmButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
        owner.emptyText = cs.toString();
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
    }
}
