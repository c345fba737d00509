/*
 * Back button handler for the history screen that finishes the activity it was given.
 */
package com.nhn.android.calendar.ui.todo;

import android.view.View;

class TodoHistoryCloseListener implements View.OnClickListener {

    final TodoDetailChangeHistoryActivity activity;

    TodoHistoryCloseListener(TodoDetailChangeHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
