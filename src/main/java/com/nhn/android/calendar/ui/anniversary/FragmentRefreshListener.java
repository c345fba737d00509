/*
 * Adapts the sync Callback to the anniversary list: handle() asks the fragment to reload and
 * always returns false.
 */
package com.nhn.android.calendar.ui.anniversary;

import com.nhn.android.calendar.sync3.Callback;

class FragmentRefreshListener implements Callback {
    final AnniversaryViewFragment fragment;

    FragmentRefreshListener(AnniversaryViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handle() {
        fragment.startLoad();
        return false;
    }
}
