/*
 * Marks a calendar server call that timed out, as distinct from other failures, and keeps the
 * underlying cause.
 */
package com.nhn.android.calendar.sync2.caldav.data.exception;

/**
 * The calendar server did not answer in time.
 */
public class WebDavTimeoutException extends ApiException {

    private static final long serialVersionUID = 1L;

    public WebDavTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
