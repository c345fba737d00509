/*
 * Immutable pair of a display title and a ringtone URI string, both fixed at construction.
 */
package com.nhn.android.calendar.ui.setting;

/**
 * One notification sound offered in the alarm settings: its title and its ringtone uri.
 */
public class RingtoneItem {
    private final String title;
    /**
     * Stored exactly as passed; nothing here checks that it is a valid URI.
     */
    private final String uri;

    public RingtoneItem(String title, String uri) {
        this.title = title;
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }
}
