/*
 * Runs appendStorageInfo on a background thread, which logs the data directory's size tree, and
 * returns null.
 */
package com.nhn.android.calendar.util;

import android.os.AsyncTask;

import java.io.File;

final class StorageInfoTask extends AsyncTask<Void, Void, String> {
    @Override
    protected String doInBackground(Void... params) {
        ErrorReporter.appendStorageInfo(new File[0], 0, new StringBuilder("\n"));
        return null;
    }
}
