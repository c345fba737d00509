/*
 * Marks a failure to reach the calendar server, as distinct from a reply error, and keeps the
 * underlying cause.
 */
package com.nhn.android.calendar.sync2.caldav.data.exception;

/**
 * The calendar server could not be reached.
 */
public class WebDavConnectException extends ApiException {

    private static final long serialVersionUID = 1L;

    public WebDavConnectException(String message, Throwable cause) {
        super(message, cause);
    }
}
