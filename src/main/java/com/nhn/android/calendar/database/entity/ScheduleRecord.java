/*
 * Carries one schedule row as 48 public String fields and gives two views of it: toContentValues
 * for database writes and toLogString for a flat, comma-separated dump. Both walk the fields in
 * declaration order, and neither checks nor converts a value, so dates, flags and repeat settings
 * go out exactly as the caller set them. A new field must be added by hand to both methods and to
 * the table, because keys and log positions are written out literally.
 */
package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;
import android.text.TextUtils;

public class ScheduleRecord {
    /**
     * Identifiers come as local and server pairs for calendar and schedule, plus parent ids. The
     * class does not link or check them; it copies each one to the key of the same name.
     */
    public String localCalendarId;
    public String localScheduleId;
    public String parentCalendarId;
    public String parentScheduleId;
    public String serverCalendarId;
    public String serverScheduleId;
    public String scheduleType;
    /**
     * startDatetime, endDatetime and the other date fields are plain strings. Nothing here parses
     * them, so their format is whatever the caller writes.
     */
    public String startDatetime;
    public String endDatetime;
    public String anniversaryDate;
    public String dateType;
    public String content;
    /**
     * Fields whose names end in YN or Yn are strings like the rest. Nothing here limits their
     * values, so any string, null included, is stored.
     */
    public String importantYN;
    public String completeYN;
    public String stickerId;
    public String repeatYN;
    /**
     * The repeat fields are stored independently, and nothing here checks that they agree with
     * repeatYN.
     */
    public String repeatType;
    public String repeatCycle;
    public String repeatEndYmd;
    public String unlimitRepeatYn;
    public String repeatMonth;
    public String repeatWeek;
    public String repeatDay;
    public String appointmentType;
    public String masterEmail;
    public String masterNickname;
    public String notificationYN;
    public String waitScheduleYN;
    public String lastUpdateDatetime;
    public String memoContent;
    public String map;
    public String place;
    public String busyStatus;
    public String exceptionDate;
    public String uid;
    public String viewScheduleYN;
    public String lastSyncDatetime;
    public String colorGroupId;
    public String scrapLink;
    public String scrapTitle;
    public String includeFileYN;
    public String isTimetable;
    public String sensitivity;
    public String writer;
    public String appointmentOptionJoinType;
    public String shortUrl;
    public String isGoal;
    public String goalStatus;

    public ScheduleRecord() {
    }

    /**
     * Builds a fresh ContentValues on each call and puts all 48 fields under keys equal to their
     * names. Null fields are put too, so an insert or update writes NULL for them instead of
     * skipping the column; a partial update would have to remove those keys from the result.
     * Renaming a field does not rename its key, since keys are string literals, so the key and the
     * table column must change together.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("localCalendarId", this.localCalendarId);
        values.put("localScheduleId", this.localScheduleId);
        values.put("parentCalendarId", this.parentCalendarId);
        values.put("parentScheduleId", this.parentScheduleId);
        values.put("serverCalendarId", this.serverCalendarId);
        values.put("serverScheduleId", this.serverScheduleId);
        values.put("scheduleType", this.scheduleType);
        values.put("startDatetime", this.startDatetime);
        values.put("endDatetime", this.endDatetime);
        values.put("anniversaryDate", this.anniversaryDate);
        values.put("dateType", this.dateType);
        values.put("content", this.content);
        values.put("importantYN", this.importantYN);
        values.put("completeYN", this.completeYN);
        values.put("stickerId", this.stickerId);
        values.put("repeatYN", this.repeatYN);
        values.put("repeatType", this.repeatType);
        values.put("repeatCycle", this.repeatCycle);
        values.put("repeatEndYmd", this.repeatEndYmd);
        values.put("unlimitRepeatYn", this.unlimitRepeatYn);
        values.put("repeatMonth", this.repeatMonth);
        values.put("repeatWeek", this.repeatWeek);
        values.put("repeatDay", this.repeatDay);
        values.put("appointmentType", this.appointmentType);
        values.put("masterEmail", this.masterEmail);
        values.put("masterNickname", this.masterNickname);
        values.put("notificationYN", this.notificationYN);
        values.put("waitScheduleYN", this.waitScheduleYN);
        values.put("lastUpdateDatetime", this.lastUpdateDatetime);
        values.put("memoContent", this.memoContent);
        values.put("map", this.map);
        values.put("place", this.place);
        values.put("busyStatus", this.busyStatus);
        values.put("exceptionDate", this.exceptionDate);
        values.put("uid", this.uid);
        values.put("viewScheduleYN", this.viewScheduleYN);
        values.put("lastSyncDatetime", this.lastSyncDatetime);
        values.put("colorGroupId", this.colorGroupId);
        values.put("scrapLink", this.scrapLink);
        values.put("scrapTitle", this.scrapTitle);
        values.put("includeFileYN", this.includeFileYN);
        values.put("isTimetable", this.isTimetable);
        values.put("sensitivity", this.sensitivity);
        values.put("writer", this.writer);
        values.put("appointmentOptionJoinType", this.appointmentOptionJoinType);
        values.put("shortUrl", this.shortUrl);
        values.put("isGoal", this.isGoal);
        values.put("goalStatus", this.goalStatus);
        return values;
    }

    /**
     * Joins all 48 fields in declaration order with ", " between them and adds exactly 47
     * separators. Each null or empty field becomes an empty slot, because TextUtils.isEmpty covers
     * both, so every value keeps a fixed position. For example, with localCalendarId "3",
     * localScheduleId "15" and every other field null, the result begins "3, 15, , , " and ends
     * with ", ".
     */
    public String toLogString() {
        // Starts from an empty string so the first field needs no leading separator.
        String result = "";

        // The isEmpty check turns null into an empty slot; without it, concatenating a null would
        // write the text "null" into the log.
        result += (TextUtils.isEmpty(localCalendarId) ? "" : localCalendarId);
        result += ", ";
        result += (TextUtils.isEmpty(localScheduleId) ? "" : localScheduleId);
        result += ", ";
        result += (TextUtils.isEmpty(parentCalendarId) ? "" : parentCalendarId);

        result += ", ";
        result += (TextUtils.isEmpty(parentScheduleId) ? "" : parentScheduleId);
        result += ", ";
        result += (TextUtils.isEmpty(serverCalendarId) ? "" : serverCalendarId);
        result += ", ";
        result += (TextUtils.isEmpty(serverScheduleId) ? "" : serverScheduleId);
        result += ", ";
        result += (TextUtils.isEmpty(scheduleType) ? "" : scheduleType);
        result += ", ";
        result += (TextUtils.isEmpty(startDatetime) ? "" : startDatetime);
        result += ", ";
        result += (TextUtils.isEmpty(endDatetime) ? "" : endDatetime);
        result += ", ";
        result += (TextUtils.isEmpty(anniversaryDate) ? "" : anniversaryDate);
        result += ", ";
        result += (TextUtils.isEmpty(dateType) ? "" : dateType);
        result += ", ";
        // content, memoContent, place and the other free-text fields are written unescaped. A
        // value containing ", " makes the line look as though it had extra fields, so this string
        // is for reading, not for parsing back.
        result += (TextUtils.isEmpty(content) ? "" : content);
        result += ", ";
        result += (TextUtils.isEmpty(importantYN) ? "" : importantYN);
        result += ", ";
        result += (TextUtils.isEmpty(completeYN) ? "" : completeYN);
        result += ", ";
        result += (TextUtils.isEmpty(stickerId) ? "" : stickerId);
        result += ", ";
        result += (TextUtils.isEmpty(repeatYN) ? "" : repeatYN);
        result += ", ";
        result += (TextUtils.isEmpty(repeatType) ? "" : repeatType);
        result += ", ";
        result += (TextUtils.isEmpty(repeatCycle) ? "" : repeatCycle);
        result += ", ";
        result += (TextUtils.isEmpty(repeatEndYmd) ? "" : repeatEndYmd);
        result += ", ";
        result += (TextUtils.isEmpty(unlimitRepeatYn) ? "" : unlimitRepeatYn);
        result += ", ";
        result += (TextUtils.isEmpty(repeatMonth) ? "" : repeatMonth);
        result += ", ";
        result += (TextUtils.isEmpty(repeatWeek) ? "" : repeatWeek);
        result += ", ";
        result += (TextUtils.isEmpty(repeatDay) ? "" : repeatDay);
        result += ", ";
        result += (TextUtils.isEmpty(appointmentType) ? "" : appointmentType);
        result += ", ";
        result += (TextUtils.isEmpty(masterEmail) ? "" : masterEmail);
        result += ", ";
        result += (TextUtils.isEmpty(masterNickname) ? "" : masterNickname);
        result += ", ";
        result += (TextUtils.isEmpty(notificationYN) ? "" : notificationYN);
        result += ", ";
        result += (TextUtils.isEmpty(waitScheduleYN) ? "" : waitScheduleYN);
        result += ", ";
        result += (TextUtils.isEmpty(lastUpdateDatetime) ? "" : lastUpdateDatetime);
        result += ", ";
        result += (TextUtils.isEmpty(memoContent) ? "" : memoContent);
        result += ", ";
        result += (TextUtils.isEmpty(map) ? "" : map);
        result += ", ";
        result += (TextUtils.isEmpty(place) ? "" : place);
        result += ", ";
        result += (TextUtils.isEmpty(busyStatus) ? "" : busyStatus);
        result += ", ";
        result += (TextUtils.isEmpty(exceptionDate) ? "" : exceptionDate);
        result += ", ";
        result += (TextUtils.isEmpty(uid) ? "" : uid);
        result += ", ";
        result += (TextUtils.isEmpty(viewScheduleYN) ? "" : viewScheduleYN);
        result += ", ";
        result += (TextUtils.isEmpty(lastSyncDatetime) ? "" : lastSyncDatetime);
        result += ", ";
        result += (TextUtils.isEmpty(colorGroupId) ? "" : colorGroupId);
        result += ", ";
        result += (TextUtils.isEmpty(scrapLink) ? "" : scrapLink);
        result += ", ";
        result += (TextUtils.isEmpty(scrapTitle) ? "" : scrapTitle);
        result += ", ";
        result += (TextUtils.isEmpty(includeFileYN) ? "" : includeFileYN);
        result += ", ";
        result += (TextUtils.isEmpty(isTimetable) ? "" : isTimetable);
        result += ", ";
        result += (TextUtils.isEmpty(sensitivity) ? "" : sensitivity);
        result += ", ";
        result += (TextUtils.isEmpty(writer) ? "" : writer);
        result += ", ";
        result += (TextUtils.isEmpty(appointmentOptionJoinType) ? "" : appointmentOptionJoinType);
        result += ", ";
        result += (TextUtils.isEmpty(shortUrl) ? "" : shortUrl);
        result += ", ";
        result += (TextUtils.isEmpty(isGoal) ? "" : isGoal);
        result += ", ";
        // Nothing follows the last field, so when goalStatus is empty the string ends in the
        // separator before it.
        result += (TextUtils.isEmpty(goalStatus) ? "" : goalStatus);

        return result;
    }
}
