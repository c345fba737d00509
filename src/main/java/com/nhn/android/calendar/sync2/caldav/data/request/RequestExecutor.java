/*
 * HTTP client for the CalDAV requests, built on a multi-threaded connection manager. Connecting
 * fails after 15000 ms, and a read fails after 30000 ms without data on the socket.
 */
package com.nhn.android.calendar.sync2.caldav.data.request;

import java.io.IOException;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

/**
 * Runs requests against the calendar server (a commons-httpclient 3 client with time-outs). The
 * reply body is read in full and the connection handed back before the caller looks at it, so
 * callers that only check the status never hold a connection.
 */
public class RequestExecutor extends HttpClient {

    private static final int CONNECT_TIMEOUT_MILLIS = 15000;
    private static final int SOCKET_TIMEOUT_MILLIS = 30000;

    public RequestExecutor() {
        super(new MultiThreadedHttpConnectionManager());
        getHttpConnectionManager().getParams().setConnectionTimeout(CONNECT_TIMEOUT_MILLIS);
        getHttpConnectionManager().getParams().setSoTimeout(SOCKET_TIMEOUT_MILLIS);
    }

    @Override
    public int executeMethod(HostConfiguration hostConfiguration, HttpMethod method, HttpState state) throws IOException, HttpException {
        try {
            int status = super.executeMethod(hostConfiguration, method, state);
            method.getResponseBody();
            return status;
        } finally {
            method.releaseConnection();
        }
    }
}
