/*
 * Carries the HTTP status of a reply the client refused, so callers can branch on getStatusCode.
 */
package com.nhn.android.calendar.sync2.caldav.data.exception;

import org.apache.commons.httpclient.HttpMethod;

/**
 * The server answered with a status the client does not accept.
 */
public class ApiResponseException extends ApiException {

    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public ApiResponseException(int statusCode, String method, String path) {
        // The message reads, for example, "PUT /cal/a.ics returned 500".
        super(method + " " + path + " returned " + statusCode);
        this.statusCode = statusCode;
    }

    public ApiResponseException(HttpMethod method) {
        // Takes the status, name and path from a method that has already run.
        this(method.getStatusCode(), method.getName(), method.getPath());
    }

    public int getStatusCode() {
        return statusCode;
    }
}
