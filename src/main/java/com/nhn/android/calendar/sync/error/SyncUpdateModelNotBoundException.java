/*
 * Checked exception whose message always states that bindSyncUpdateModel() must be called before
 * update().
 */
package com.nhn.android.calendar.sync.error;

public class SyncUpdateModelNotBoundException extends Exception {
    @Override
    public String getMessage() {
        return "Not bind SyncUpdateModel. Please, call update() after bindSyncUpdateModel()";
    }
}
