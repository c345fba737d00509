/*
 * Passes the search view's close event to the fragment's own close listener and returns true, so
 * the search view skips its default clear-and-dismiss handling.
 */
package com.nhn.android.calendar.ui.setting;

import android.widget.SearchView;

class ImportCloseListener implements SearchView.OnCloseListener {

    final ImportScheduleFragment fragment;

    ImportCloseListener(ImportScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onClose() {
        fragment.closeListener.close();
        return true;
    }
}
