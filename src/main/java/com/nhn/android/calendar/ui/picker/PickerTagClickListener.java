/*
 * Handles taps on HorizontalPickerFragment item views: after reporting click stats, it targets the
 * primary list if the tagged ItemHolder is marked selected, otherwise the secondary list. If that
 * list's clickHandled flag is set, the tap only clears it; otherwise the list jumps to the
 * holder's position and a SettleRunnable is posted after 50 ms.
 */
package com.nhn.android.calendar.ui.picker;

import android.view.View;

class PickerTagClickListener implements View.OnClickListener {
    final HorizontalPickerFragment owner;

    PickerTagClickListener(HorizontalPickerFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.sendClickStats();
        // The tag must be an ItemHolder; another type throws ClassCastException.
        HorizontalPickerFragment.ItemHolder holder = (HorizontalPickerFragment.ItemHolder)view.getTag();
        if (holder.selected) {
            if (this.owner.primaryList.clickHandled) {
                this.owner.primaryList.clickHandled = false;
            } else {
                this.owner.primaryList.setSelection(holder.position);
                this.owner.handler.postDelayed(this.owner.new SettleRunnable(this.owner.primaryList), 50L);
            }
        } else if (this.owner.secondaryList.clickHandled) {
            this.owner.secondaryList.clickHandled = false;
        } else {
            this.owner.secondaryList.setSelection(holder.position);
            this.owner.handler.postDelayed(this.owner.new SettleRunnable(this.owner.secondaryList), 50L);
        }

    }
}
