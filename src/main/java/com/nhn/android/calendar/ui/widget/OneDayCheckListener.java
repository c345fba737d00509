/*
 * Sends a usage statistics log code when a click leaves the one-day checkbox checked; clicks that
 * uncheck it send nothing.
 */
package com.nhn.android.calendar.ui.widget;

import android.view.View;

import com.nhn.android.calendar.logcode.LogCodes;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

class OneDayCheckListener implements View.OnClickListener {
    final WidgetConfigActivity activity;

    OneDayCheckListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (true == activity.ddayModCheck.isChecked()) {
            PWENclicksManager.getSharedInstance().sendData(LogCodes.wgySet1day);
        }

    }
}
