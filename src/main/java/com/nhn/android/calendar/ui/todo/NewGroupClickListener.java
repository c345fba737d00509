/*
 * Handles clicks on the group picker's secondary button by opening the new-group dialog, prefilled
 * with the result of groupManager.getNextGroupTitle().
 */
package com.nhn.android.calendar.ui.todo;

import android.view.View;

class NewGroupClickListener implements View.OnClickListener {
    private final TodoFragment fragment;
    NewGroupClickListener(TodoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showNewGroupDialog(fragment.groupManager.getNextGroupTitle());
    }
}
