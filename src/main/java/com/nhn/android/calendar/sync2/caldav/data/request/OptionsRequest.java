/*
 * Used for OPTIONS requests; all behavior comes from commons-httpclient's OptionsMethod.
 */
package com.nhn.android.calendar.sync2.caldav.data.request;

import org.apache.commons.httpclient.methods.OptionsMethod;

/**
 * OPTIONS on a resource.
 */
public class OptionsRequest extends OptionsMethod {

    public OptionsRequest() {
        super();
    }

    public OptionsRequest(String path) {
        super(path);
    }
}
