package com.nhn.android.calendar.ui.todo;

import com.nhn.android.calendar.event.TodoSortOrder;
import com.nhn.android.calendar.ui.dialog.TodoSortDialog;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

/**
 * Stores the chosen sort order in the shared static field, so every instance sees it, then reloads
 * from page 0.
 */
class SortSelectionListener implements TodoSortDialog.TodoSortListener {
    private final TodoFragment fragment;
    SortSelectionListener(TodoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSortSelected(TodoSortOrder todoSortOrder) {
        PWENclicksManager.getSharedInstance().sendData(todoSortOrder.getLogKey());
        TodoFragment.sortOrder = todoSortOrder;
        fragment.reload();
    }
}
