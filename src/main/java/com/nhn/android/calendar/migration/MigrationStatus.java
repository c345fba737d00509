/*
 * Mutable result holder that pairs a message, empty by default, with a success flag that stays
 * false until setSucceeded(true) is called.
 */
package com.nhn.android.calendar.migration;

public class MigrationStatus {
    public String getMessage() {
        return message;
    }

    private String message = "";

    public void setMessage(String msg) {
        this.message = msg;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public boolean isSucceeded() {
        return this.succeeded;
    }

    private boolean succeeded = false;
}
