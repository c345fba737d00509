package com.nhn.android.calendar.ui.todo;

import com.nhn.android.calendar.ui.dialog.EditDialogFragment;

/**
 * Creates a to-do group with the name submitted in the new-group dialog.
 */
class NewGroupNameListener implements EditDialogFragment.OnSubmitListener {
    private final TodoFragment fragment;
    NewGroupNameListener(TodoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit(String title) {
        fragment.createGroup(title);
    }
}
