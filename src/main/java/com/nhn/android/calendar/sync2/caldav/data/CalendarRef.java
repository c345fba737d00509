/*
 * Serializable holder of a calendar's name, href and etag. Once setHref has been called, getHref
 * returns the HrefEncoder output rather than the raw value.
 */
package com.nhn.android.calendar.sync2.caldav.data;

import com.nhn.android.calendar.sync2.caldav.data.util.HrefEncoder;

import java.io.Serializable;

public class CalendarRef implements Serializable {
    private static final long VERSION_STAMP = -3385356629201926900L;
    private String name = null;
    private String href = null;
    private String etag = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHref() {
        return href;
    }

    // The href is stored in its encoded form.
    public void setHref(String href) {
        this.href = HrefEncoder.encode(href);
    }

    public String getEtag() {
        return etag;
    }

    /**
     * The etag is stored exactly as given and stays null until set, since nothing in this class
     * derives it.
     */
    public void setEtag(String etag) {
        this.etag = etag;
    }
}
