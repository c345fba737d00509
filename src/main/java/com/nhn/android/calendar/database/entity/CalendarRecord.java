/*
 * Carries one calendar row as 22 public String fields and converts it to ContentValues for writing
 * to the database. Callers set the fields directly and then call toContentValues. Each key is the
 * field name written out as a string literal, so renaming a field does not rename its column.
 */
package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;

public class CalendarRecord {

    /**
     * Every value is a string, even one such as sortOrder, so the caller formats numbers before
     * assigning them.
     */
    public String localCalendarId;
    public String serverCalendarId;
    public String calendarName;
    public String calendarDesc;
    public String calendarColor;
    public String shareYN;
    public String gradeCode;
    public String sortOrder;
    public String visibleYN;
    public String notificationYN;
    public String scheduleNotiTime;
    public String anniversaryNotiTime;
    public String ticket;
    public String defaultCalendarYN;
    public String ownerId;
    public String isTimetable;
    public String openUrl;
    public String openYN;
    public String isDomainCalendar;
    public String domainName;
    public String calendarType;
    public String importId;

    public CalendarRecord() {
    }

    /**
     * Builds a fresh ContentValues and puts every field, null ones included. A null field
     * therefore becomes a NULL column value instead of being left out, and an update made with
     * this result clears every column the caller did not set.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("localCalendarId", this.localCalendarId);
        values.put("serverCalendarId", this.serverCalendarId);
        values.put("calendarName", this.calendarName);
        values.put("calendarDesc", this.calendarDesc);
        values.put("calendarColor", this.calendarColor);
        values.put("shareYN", this.shareYN);
        values.put("gradeCode", this.gradeCode);
        values.put("sortOrder", this.sortOrder);
        values.put("visibleYN", this.visibleYN);
        values.put("notificationYN", this.notificationYN);
        values.put("scheduleNotiTime", this.scheduleNotiTime);
        values.put("anniversaryNotiTime", this.anniversaryNotiTime);
        values.put("ticket", this.ticket);
        values.put("defaultCalendarYN", this.defaultCalendarYN);
        values.put("ownerId", this.ownerId);
        values.put("isTimetable", this.isTimetable);
        values.put("openUrl", this.openUrl);
        values.put("openYN", this.openYN);
        values.put("isDomainCalendar", this.isDomainCalendar);
        values.put("domainName", this.domainName);
        values.put("calendarType", this.calendarType);
        values.put("importId", this.importId);
        return values;
    }
}
