package com.nhn.android.calendar.ui.todo;

/**
 * Pulling past the list end refreshes at the current page index.
 */
class OverScrollListener implements TodoListView.OverScrollCallback {
    private final TodoFragment fragment;
    OverScrollListener(TodoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOverScroll() {
        fragment.refresh();
    }
}
