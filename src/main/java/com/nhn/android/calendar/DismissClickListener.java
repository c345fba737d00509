/*
 * Dialog button handler that only dismisses the dialog it was clicked in, whichever button was
 * pressed; the held activity is not used.
 */
package com.nhn.android.calendar;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
