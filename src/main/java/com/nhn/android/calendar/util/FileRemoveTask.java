/*
 * Deletes a directory tree off the UI thread and reports storage use around the deletion.
 * onPreExecute records the usable-storage figure before the work. doInBackground removes the tree
 * at the first path passed to execute. onPostExecute appends the figure after and sends the
 * accumulated log through ErrorReporter, but only when the removal ran.
 */
package com.nhn.android.calendar.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

final class FileRemoveTask extends AsyncTask<String, Void, Boolean> {

    StringBuilder log = new StringBuilder("SESHAT REMOVE");

    /**
     * Removes everything inside parentDir, depth first, but not parentDir itself. Each child's
     * contents are deleted before the child, because File.delete cannot remove a non-empty
     * directory.
     */
    private void deleteRecursively(File parentDir) {
        if (parentDir != null && parentDir.exists()) {
            if (parentDir.isDirectory()) {
                File[] files = parentDir.listFiles();
                if (files != null && files.length > 0) {
                    int size = files.length;
                    for (int i = 0; i < size; i++) {
                        File file = files[i];
                        deleteRecursively(file);
                        if (file != null) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Only contactPaths[0] is used. An empty path or a directory that does not exist returns
     * false, and true is returned after the delete attempts regardless of their own results.
     */
    protected Boolean removePaths(String... contactPaths) {
        if (TextUtils.isEmpty(contactPaths[0])) {
            return false;
        }
        File contactDir = new File(contactPaths[0]);
        if (contactDir != null && contactDir.exists()) {
            deleteRecursively(contactDir);
            // Deleted last, once deleteRecursively has emptied it.
            contactDir.delete();
        } else {
            return false;
        }

        return true;
    }
    
    protected void logResult(Boolean result) {
        if (result) {
            // The value appendStorageInfo returns is divided by 1024 with integer division and
            // logged as KB.
            long usableAfterStorageSize = ErrorReporter.appendStorageInfo(new File[] {}, 0, new StringBuilder("\n"));
            log.append("\nafter removing ( " + usableAfterStorageSize / 1024l + " ) KB");
            ErrorReporter.sendReport(log.toString(), null);
        }
    }
    
    @Override
    protected Boolean doInBackground(String... params) {
        return removePaths(params);
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        logResult(result);
    }
    
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so this "before" figure is always appended
        // ahead of the "after" one.
        long usableBeforeStorageSize = ErrorReporter.appendStorageInfo(new File[] {}, 0, new StringBuilder("\n"));
        log.append("\nbefore removing ( " + usableBeforeStorageSize / 1024l + " ) KB");
    }
}
