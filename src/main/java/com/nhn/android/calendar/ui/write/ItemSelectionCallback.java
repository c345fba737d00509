/*
 * Turns a tapped list position into the scope passed to deleteSchedule.
 */
package com.nhn.android.calendar.ui.write;

class ItemSelectionCallback implements OnConfirmListener {
    final ItemClickDialogListener parent;
    final int position;

    ItemSelectionCallback(ItemClickDialogListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        int scope = this.position;
        // With mapIndex, 0 stays 0 and 1 becomes 2; without mapIndex, the position passes through
        // unchanged.
        if (this.parent.mapIndex && this.position == 1) {
            scope = 2;
        }
        this.parent.owner.deleteSchedule(scope);
    }
}
