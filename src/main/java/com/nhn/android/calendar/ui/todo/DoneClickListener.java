/*
 * Click handler for a swipe row's done control: when a swipe callback is set, it runs the done
 * action and then snaps the row back to rest.
 */
package com.nhn.android.calendar.ui.todo;

import android.view.View;

class DoneClickListener implements View.OnClickListener {
    final TodoSwipeRowViewGroup swipeGroup;

    DoneClickListener(TodoSwipeRowViewGroup swipeGroup) {
        this.swipeGroup = swipeGroup;
    }

    @Override
    public void onClick(View v) {
        if (swipeGroup.swipeCallback != null) {
            swipeGroup.swipeCallback.onDone();
            swipeGroup.snapToRest();
        }
    }
}
