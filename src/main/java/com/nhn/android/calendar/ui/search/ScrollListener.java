/*
 * Hides the soft keyboard as soon as the user starts dragging the result list.
 */
package com.nhn.android.calendar.ui.search;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final SearchViewActivity activity;

    ScrollListener(SearchViewActivity searchViewActivity) {
        activity = searchViewActivity;
    }

    @Override
    public void onScroll(final AbsListView listView, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(final AbsListView listView, final int scrollState) {
        // Only the start of a finger drag triggers this; fling and idle state changes are ignored.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            activity.hideKeyboard();
        }
    }
}
