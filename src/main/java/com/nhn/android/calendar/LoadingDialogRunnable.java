/*
 * Builds and shows a full-screen loading dialog with the sync-running message, and stores it in
 * activity.alertDialog, replacing any reference held there.
 */
package com.nhn.android.calendar;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.works.calendar.R;

class LoadingDialogRunnable implements Runnable {
    final MainActivity activity;

    LoadingDialogRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped while the activity is finishing, because showing a dialog on a closing
        // activity's window can fail.
        if (!activity.isFinishing()) {
            activity.alertDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View loadingView = inflater.inflate(R.layout.now_loading, null);
            activity.alertDialog.setContentView(loadingView);
            TextView text = (TextView) activity.alertDialog.findViewById(R.id.loading_text);
            text.setText(R.string.sync_normal_run);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            // Neither back nor an outside touch closes it; it stays until it is dismissed in code.
            activity.alertDialog.setCancelable(false);
            activity.alertDialog.setCanceledOnTouchOutside(false);
            activity.alertDialog.show();
        }
    }
}
