/*
 * When a list item is tapped, asks for delete confirmation with the schedule text. Once confirmed,
 * ItemSelectionCallback deletes using the tapped position.
 */
package com.nhn.android.calendar.ui.write;

import android.view.View;
import android.widget.AdapterView;

import com.nhn.android.works.calendar.R;

class ItemClickDialogListener implements AdapterView.OnItemClickListener {
    final AbstractWriteActivity owner;
    /**
     * When true, ItemSelectionCallback maps position 1 to scope 2.
     */
    final boolean mapIndex;

    ItemClickDialogListener(AbstractWriteActivity activity, boolean mapIndex) {
        this.owner = activity;
        this.mapIndex = mapIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.owner.showDeleteConfirm(this.owner.getString(R.string.schedule_text), new ItemSelectionCallback(this, position));
    }
}
