package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;
import android.text.TextUtils;

public class TodoRecord {
    public String localTodoId;
    public String localTodoGroupId;
    public String serverTodoId;
    public String serverTodoGroupId;
    public String todoContent;
    public String periodLimitYN;
    public String endDate;
    public String importantType;
    public String completeYN;
    public String registerDatetime;
    public String modifyDatetime;
    public String todoMemo;
    public String alarmUseYN;
    public String alarmMediaType;
    public String alarmDatetime;
    public String lastSyncDatetime;
    public String scrapLink;
    public String scrapTitle;

    public TodoRecord() {
    }

    /**
     * Puts all 18 fields under keys equal to their names. Null fields are put as NULL, so an
     * update made with this result clears every column the caller left unset.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("localTodoId", this.localTodoId);
        values.put("localTodoGroupId", this.localTodoGroupId);
        values.put("serverTodoId", this.serverTodoId);
        values.put("serverTodoGroupId", this.serverTodoGroupId);
        values.put("todoContent", this.todoContent);
        values.put("periodLimitYN", this.periodLimitYN);
        values.put("endDate", this.endDate);
        values.put("importantType", this.importantType);
        values.put("completeYN", this.completeYN);
        values.put("registerDatetime", this.registerDatetime);
        values.put("modifyDatetime", this.modifyDatetime);
        values.put("todoMemo", this.todoMemo);
        values.put("alarmUseYN", this.alarmUseYN);
        values.put("alarmMediaType", this.alarmMediaType);
        values.put("alarmDatetime", this.alarmDatetime);
        values.put("lastSyncDatetime", this.lastSyncDatetime);
        values.put("scrapLink", this.scrapLink);
        values.put("scrapTitle", this.scrapTitle);
        return values;
    }

    public String toLogString() {
        String result = "";

        // Checking isEmpty first keeps a null field from being appended as the text "null".
        result += (TextUtils.isEmpty(localTodoId) ? "" : localTodoId);
        result += ", ";
        result += (TextUtils.isEmpty(localTodoGroupId) ? "" : localTodoGroupId);
        result += ", ";
        result += (TextUtils.isEmpty(serverTodoId) ? "" : serverTodoId);
        result += ", ";
        result += (TextUtils.isEmpty(serverTodoGroupId) ? "" : serverTodoGroupId);
        result += ", ";
        result += (TextUtils.isEmpty(todoContent) ? "" : todoContent);
        result += ", ";
        result += (TextUtils.isEmpty(periodLimitYN) ? "" : periodLimitYN);
        result += ", ";
        result += (TextUtils.isEmpty(endDate) ? "" : endDate);
        result += ", ";
        result += (TextUtils.isEmpty(importantType) ? "" : importantType);
        result += ", ";
        result += (TextUtils.isEmpty(completeYN) ? "" : completeYN);
        result += ", ";
        result += (TextUtils.isEmpty(registerDatetime) ? "" : registerDatetime);
        result += ", ";
        result += (TextUtils.isEmpty(modifyDatetime) ? "" : modifyDatetime);
        result += ", ";
        result += (TextUtils.isEmpty(todoMemo) ? "" : todoMemo);
        result += ", ";
        result += (TextUtils.isEmpty(alarmUseYN) ? "" : alarmUseYN);
        result += ", ";
        result += (TextUtils.isEmpty(alarmMediaType) ? "" : alarmMediaType);
        result += ", ";
        result += (TextUtils.isEmpty(alarmDatetime) ? "" : alarmDatetime);
        result += ", ";
        result += (TextUtils.isEmpty(lastSyncDatetime) ? "" : lastSyncDatetime);
        result += ", ";
        result += (TextUtils.isEmpty(scrapLink) ? "" : scrapLink);
        result += ", ";
        result += (TextUtils.isEmpty(scrapTitle) ? "" : scrapTitle);

        return result;
    }
}
