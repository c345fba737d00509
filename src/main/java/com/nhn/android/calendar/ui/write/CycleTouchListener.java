/*
 * On the first touch of a gesture, selects the CYCLE repeat section in a RepeatEditView's edit
 * layer and hides its date picker container. It returns false, so the touched view still handles
 * the event.
 */
package com.nhn.android.calendar.ui.write;

import android.view.MotionEvent;
import android.view.View;

class CycleTouchListener implements View.OnTouchListener {
    final RepeatEditView owner;

    CycleTouchListener(RepeatEditView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            RepeatEditView.RepeatSection.applySelection(owner.editLayer, RepeatEditView.RepeatSection.CYCLE);
            owner.datePickerContainer.setVisibility(View.GONE);
        }
        return false;
    }
}
