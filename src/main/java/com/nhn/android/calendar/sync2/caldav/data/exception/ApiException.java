/*
 * The unchecked base exception for failed calls to the calendar server. The other exceptions here
 * extend it, so one catch of ApiException covers them all.
 */
package com.nhn.android.calendar.sync2.caldav.data.exception;

/**
 * Failure of a call to the calendar server (CalDAV/WebDAV).
 */
public class ApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
