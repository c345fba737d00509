package com.nhn.android.calendar.ui.todo;

/**
 * Moves the fragment to the next page after a full page has loaded.
 */
class PageIncrementListener implements TodoFragment.OnLoadMoreListener {
    private final TodoFragment fragment;
    PageIncrementListener(TodoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.pageIndex++;
    }
}
