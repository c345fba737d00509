/*
 * Sends DELETE through DavRequest, so a body and multistatus parsing are available as for any
 * other request.
 */
package com.nhn.android.calendar.sync2.caldav.data.request;

/**
 * Removes a resource (sent as DELETE). With a body (an n:bulk list of hrefs) the server answers
 * with a multistatus of the removed resources.
 */
public class DeleteRequest extends DavRequest {

    public DeleteRequest() {
        super();
    }

    public DeleteRequest(String path) {
        super(path);
    }

    @Override
    public String getName() {
        return "DELETE";
    }
}
