/*
 * Shows older results when the list is pulled past its top. All pending items are put in front of
 * the activity's searchResults and the adapter rows are rebuilt. A PreDrawListener then keeps the
 * previously seen rows in view.
 */
package com.nhn.android.calendar.ui.search;

import android.view.View;

import com.nhn.android.calendar.ui.control.OverScrollListener;

class OverScrollHandler implements OverScrollListener {
    final SearchViewActivity activity;

    OverScrollHandler(SearchViewActivity searchViewActivity) {
        activity = searchViewActivity;
    }

    @Override
    public void onOverScroll(final boolean isPast) {
        if (isPast && activity.hasPending) {
            activity.searchResults.addAll(0, activity.pendingResults);
            activity.adapter.setItems(activity.buildItems(activity.searchResults));
            activity.adapter.notifyDataSetChanged();

            // This is the row count of the prepended block, section headers included, and
            // selecting that position puts the first earlier row at the top. It must be computed
            // before pendingResults is cleared.
            int listSize = activity.buildItems(activity.pendingResults).size();
            activity.listView.clearFocus();
            activity.listView.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this, listSize));
            activity.pendingResults.clear();
            activity.hasPending = false;

            int visibility = activity.hasPending ? View.VISIBLE : View.GONE;
            activity.pastView.setVisibility(visibility);
        }
    }
}
