/*
 * Checked exception for failed sync updates that carries a detail message and the causing
 * exception.
 */
package com.nhn.android.calendar.sync.error;

public class SyncUpdateException extends Exception {
    public SyncUpdateException(String detailMessage, Exception e) {
        super(detailMessage, e);
    }
}
