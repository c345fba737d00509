/*
 * Click handler that makes the configuration screen act as if the system back key had been
 * pressed.
 */
package com.nhn.android.calendar.ui.widget;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final WidgetConfigActivity activity;

    BackButtonListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
