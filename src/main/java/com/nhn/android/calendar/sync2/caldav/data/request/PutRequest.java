/*
 * PUT request that carries an iCalendar or XML body as UTF-8 text. When setUseEtag(true) has been
 * called and an etag is known, If-Match is added only while the request headers are written. The
 * etag can therefore be set at any time before the request runs, before or after the body.
 */
package com.nhn.android.calendar.sync2.caldav.data.request;

import java.io.UnsupportedEncodingException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

import java.io.IOException;

/**
 * PUT of an iCalendar or XML body. With setUseEtag and a known etag the PUT is conditional
 * (If-Match).
 */
public class PutRequest extends PutMethod {

    private boolean useEtag = false;
    private String etag;

    public PutRequest() {
        super();
    }

    public PutRequest(String path) {
        super(path);
    }

    public void setUseEtag(boolean useEtag) {
        this.useEtag = useEtag;
    }

    public boolean isUseEtag() {
        return useEtag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getEtag() {
        return etag;
    }

    public void setCalendarBody(String ics) {
        // UTF-8 is always supported on the Java platform, so the catch only turns the checked
        // exception into an unchecked one.
        try {
            setRequestEntity(new StringRequestEntity(ics, "text/calendar", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setXmlBody(String xml) {
        try {
            setRequestEntity(new StringRequestEntity(xml, "text/xml", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void addRequestHeaders(HttpState state, HttpConnection conn) throws IOException, HttpException {
        // When useEtag is true but no etag was set, no If-Match header is added and the PUT is
        // sent unconditionally.
        if (useEtag && etag != null) {
            setRequestHeader("If-Match", etag);
        }
        super.addRequestHeaders(state, conn);
    }
}
