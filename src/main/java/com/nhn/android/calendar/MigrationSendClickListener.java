package com.nhn.android.calendar;

import android.content.DialogInterface;

/**
 * Sends the migration failure backup report, whichever button was pressed.
 */
class MigrationSendClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    MigrationSendClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.logMigrationFailBackup();
    }
}
