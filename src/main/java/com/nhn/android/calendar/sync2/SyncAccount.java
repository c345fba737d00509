/*
 * Plain holder for an account's id, name, url and type. saveAccount stores only the id, writing it
 * to CalendarPrefs under CALDAV_USER_PRINCIPAL_URL; the other three fields stay in memory.
 */
package com.nhn.android.calendar.sync2;

import com.nhn.android.calendar.data.CalendarPrefs;

public class SyncAccount {

    private String id;
    private String name;
    private String url;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void saveAccount() {
        CalendarPrefs prefs = new CalendarPrefs();
        prefs.setSetting(CalendarPrefs.CALDAV_USER_PRINCIPAL_URL, getId());
    }
}
