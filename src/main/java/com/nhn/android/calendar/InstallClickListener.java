package com.nhn.android.calendar;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the install page of the banner's app and closes the dialog.
 */
class InstallClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final String installUrl;

    InstallClickListener(MainActivity activity, String installUrl) {
        this.activity = activity;
        this.installUrl = installUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(installUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
