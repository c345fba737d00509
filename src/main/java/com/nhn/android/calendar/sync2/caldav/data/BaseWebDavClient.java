/*
 * Holds the state every CalDAV client shares: the host configuration, the request factory, the
 * product id, the sync environment and the base path of the collection being worked on. It gives
 * subclasses helpers for PUT requests. createPutRequest only builds a request for a new resource
 * name under the base path and leaves sending to the caller. putCalendarResource sends an update
 * to an existing href and turns every failure into an ApiException. Subclasses set hostConfig and
 * requestFactory; when the factory is null, a plain PutRequest is used.
 */
package com.nhn.android.calendar.sync2.caldav.data;

import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiResponseException;
import com.nhn.android.calendar.sync2.caldav.data.request.PutRequest;
import com.nhn.android.calendar.sync2.caldav.data.request.RequestExecutor;
import com.nhn.android.calendar.sync2.caldav.data.request.RequestFactory;
import com.nhn.android.calendar.sync2.caldav.data.util.HrefEncoder;

import net.fortuna.ical4j.model.Calendar;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpStatus;

/**
 * Base of the CalDAV client: the server (host configuration), the collection the calls are made
 * in (base path), the request factory and the account environment.
 */
public abstract class BaseWebDavClient {

    protected HostConfiguration hostConfig;
    protected RequestFactory requestFactory;
    protected String productId;
    protected SyncEnvironment syncEnvironment;
    /**
     * Defaults to "/", so a client with no base path set puts resources at the server root.
     */
    private String basePath = "/";
    private boolean relaxedParsing = true;

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getBasePath() {
        return basePath;
    }

    public HostConfiguration getHostConfiguration() {
        return hostConfig;
    }

    public RequestFactory getRequestFactory() {
        return requestFactory;
    }

    public void setSyncEnvironment(SyncEnvironment syncEnvironment) {
        this.syncEnvironment = syncEnvironment;
    }

    public SyncEnvironment getSyncEnvironment() {
        return syncEnvironment;
    }

    public boolean isRelaxedParsing() {
        return relaxedParsing;
    }

    public void setRelaxedParsing(boolean relaxedParsing) {
        this.relaxedParsing = relaxedParsing;
    }

    /**
     * The href (encoded path) of a path on the server.
     */
    protected String toHref(String path) {
        return HrefEncoder.encode(path);
    }

    /**
     * A PUT of the calendar to the resource name under the base path.
     */
    protected PutRequest createPutRequest(String resourceName, Calendar calendar) {
        PutRequest put = requestFactory != null ? requestFactory.createPut() : new PutRequest();
        // The joined path is collapsed before encoding: base "/cal/" with "a.ics" gives
        // "/cal//a.ics", which becomes "/cal/a.ics".
        put.setPath(HrefEncoder.encode((getBasePath() + "/" + resourceName).replaceAll("/+", "/")));
        put.setCalendarBody(calendar.toString());
        return put;
    }

    /**
     * Writes the calendar back to its href, if it still has the given etag.
     */
    protected void putCalendarResource(RequestExecutor requestExecutor, Calendar calendar, String href, String etag) throws ApiException {
        PutRequest put = requestFactory != null ? requestFactory.createPut() : new PutRequest();
        // The href is used as given, with no encoding, unlike createPutRequest.
        put.setPath(href);
        put.setCalendarBody(calendar.toString());
        put.setUseEtag(true);
        put.setEtag(etag);
        try {
            requestExecutor.executeMethod(hostConfig, put);
        } catch (Exception e) {
            throw new ApiException("Problem executing method", e);
        }
        int status = put.getStatusCode();
        // Only 200, 201 and 204 count as success. Any other status becomes an ApiResponseException
        // that carries the method, path and status.
        if (status != HttpStatus.SC_OK && status != HttpStatus.SC_CREATED && status != HttpStatus.SC_NO_CONTENT) {
            throw new ApiResponseException(put);
        }
    }
}
