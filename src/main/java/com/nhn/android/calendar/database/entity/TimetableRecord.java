/*
 * Holds a calendar's timetable settings, keyed by localCalendarId, as fourteen strings and
 * converts them into ContentValues whose keys repeat the field names.
 */
package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;

public class TimetableRecord {
    public String localCalendarId;
    public String timetableType;
    public String semesterStartDate;
    public String semesterEndDate;
    public String endDayType;
    public String displayStartTime;
    public String displayEndTime;
    /**
     * Minute counts and lesson settings are Strings too, so a value such as 50 must be assigned as
     * "50". Nothing here checks that it is a number.
     */
    public String lessonMinute;
    public String restMinute;
    public String includeZeroLesson;
    public String lunchAfterLesson;
    public String lunchMinute;
    public String cleanAfterLesson;
    public String cleanMinute;

    public TimetableRecord() {
    }

    /**
     * Puts every field, nulls included, so updating a row with a partly filled record clears the
     * unfilled columns to NULL.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("localCalendarId", this.localCalendarId);
        values.put("timetableType", this.timetableType);
        values.put("semesterStartDate", this.semesterStartDate);
        values.put("semesterEndDate", this.semesterEndDate);
        values.put("endDayType", this.endDayType);
        values.put("displayStartTime", this.displayStartTime);
        values.put("displayEndTime", this.displayEndTime);
        values.put("lessonMinute", this.lessonMinute);
        values.put("restMinute", this.restMinute);
        values.put("includeZeroLesson", this.includeZeroLesson);
        values.put("lunchAfterLesson", this.lunchAfterLesson);
        values.put("lunchMinute", this.lunchMinute);
        values.put("cleanAfterLesson", this.cleanAfterLesson);
        values.put("cleanMinute", this.cleanMinute);
        return values;
    }
}
