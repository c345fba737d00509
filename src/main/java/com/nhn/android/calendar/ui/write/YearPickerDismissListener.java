/*
 * Any click on the view it is set on calls hideYearPicker on the activity, whichever view that is.
 */
package com.nhn.android.calendar.ui.write;

import android.view.View;

/**
 * A tap beside the year list closes it.
 */
class YearPickerDismissListener implements View.OnClickListener {
    final AbstractWriteActivity activity;

    YearPickerDismissListener(AbstractWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideYearPicker();
    }
}
