/*
 * Passes a HorizontalCenterListView's scroll events back to the owning fragment. A scroll start
 * restores the default text colour on the selected view of the list that moved. A scroll end posts
 * a SettleRunnable for that list on the fragment's handler. The fragment's lists, selected views
 * and handler are read directly on each event, so they must be set before either list scrolls.
 */
package com.nhn.android.calendar.ui.picker;

import android.view.View;

import com.nhn.android.calendar.ui.control.HorizontalCenterListView;

/**
 * Resets the selected label colour when a list starts scrolling and settles the list once
 * scrolling ends.
 */
class PickerScrollListener implements HorizontalCenterListView.ScrollListener {
    /**
     * Fragment whose handler, lists and selected views every callback reads; it is fixed at
     * construction.
     */
    final HorizontalPickerFragment owner;

    PickerScrollListener(HorizontalPickerFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onScrollFinished(Object listView, int position, boolean flag) {
        // Waits 150 ms so the list has come to rest before the settle task reads its centred
        // position.
        this.owner.handler.postDelayed(this.owner.new SettleRunnable((View)listView), 150L);
    }

    @Override
    public void onScrollStarted(Object listView) {
        // Only the list that started scrolling loses its highlight; a null selected view is
        // skipped.
        if (listView == this.owner.primaryList) {
            if (this.owner.primarySelectedView != null) {
                this.owner.primarySelectedView.setTextColor(this.owner.getDefaultTextColor());
            }
        } else if (listView == this.owner.secondaryList && this.owner.secondarySelectedView != null) {
            this.owner.secondarySelectedView.setTextColor(this.owner.getDefaultTextColor());
        }

    }
}
