/*
 * Click handler for a swipe row's delete control: when the row has a swipe callback, it runs the
 * delete action and then snaps the row back to rest.
 */
package com.nhn.android.calendar.ui.todo;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final TodoSwipeRowViewGroup swipeGroup;

    DeleteClickListener(TodoSwipeRowViewGroup todoSwipeRowViewGroup) {
        this.swipeGroup = todoSwipeRowViewGroup;
    }

    @Override
    public void onClick(View v) {
        if (swipeGroup.swipeCallback != null) {
            swipeGroup.swipeCallback.onDelete();
            swipeGroup.snapToRest();
        }
    }
}
