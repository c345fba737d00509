/*
 * On a tap, selects the tapped position in the list's PickerAdapter, redraws the list, and after
 * 50 ms runs a ScrollCompletedRunnable for that list, which notifies the owner fragment's
 * callback.
 */
package com.nhn.android.calendar.ui.picker;

import android.view.View;
import android.widget.AdapterView;

class PickerItemClickListener implements AdapterView.OnItemClickListener {
    final PickerFragment owner;

    PickerItemClickListener(PickerFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((PickerFragment.PickerAdapter)parent.getAdapter()).selectIndex(position);
        ((PickerFragment.PickerAdapter)parent.getAdapter()).notifyDataSetChanged();
        this.owner.handler.postDelayed(this.owner.new ScrollCompletedRunnable(parent), 50L);
    }
}
