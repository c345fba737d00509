/*
 * Mutable holder of one event's fields: uid, begin and end times, all-day and lunar flags, title,
 * description, location and place, recurrence rule, scrap link and scrap title, user id, email,
 * and the mode and targetView numbers. Setters store values as given with no checks, and an unset
 * field reads as null, 0 or false.
 */
package com.nhn.android.calendar.urlscheme;

public class EventParams {

    private String uid;
    /**
     * beginTime and endTime are set independently; nothing here keeps one before the other.
     */
    private long beginTime;
    private boolean allDay;
    private String description;
    private String location;
    private String rrule;
    private long endTime;

    private int targetView;
    private int mode;
    private String userId;
    private boolean isLunar;
    /**
     * place is separate from location, and each has its own accessors.
     */
    private String place;

    private String scrapLink;
    private String scrapTitle;
    private String title;
    private String email;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public int getTargetView() {
        return targetView;
    }

    public void setTargetView(int targetView) {
        this.targetView = targetView;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLunar(boolean isLunar) {
        this.isLunar = isLunar;
    }

    public String getUid() {
        return uid;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public boolean isAllDay() {
        return allDay;
    }

    /**
     * The url parameter is stored as scrapLink.
     */
    public void setScrapLink(String url) {
        this.scrapLink = url;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Stores into scrapTitle; title has its own setter further down.
     */
    public void setScrapTitle(String title) {
        this.scrapTitle = title;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRrule() {
        return rrule;
    }

    public String getScrapLink() {
        return scrapLink;
    }

    public String getScrapTitle() {
        return scrapTitle;
    }

    public String getPlace() {
        return place;
    }

    public boolean isLunar() {
        return isLunar;
    }

    public String getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
