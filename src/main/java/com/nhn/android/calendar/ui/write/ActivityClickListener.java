/*
 * Click listener that closes the write activity's year picker whenever the view it is attached to
 * is clicked.
 */
package com.nhn.android.calendar.ui.write;

import android.view.View;

class ActivityClickListener implements View.OnClickListener {
    final AbstractWriteActivity activity;

    ActivityClickListener(AbstractWriteActivity target) {
        this.activity = target;
    }

    @Override
    public void onClick(View view) {
        activity.hideYearPicker();
    }
}
