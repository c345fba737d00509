/*
 * Holds one linked external account with its tokens and dates, turns it into ContentValues for a
 * database write, and makes shallow copies of itself. toContentValues stores the two enums through
 * their codes and every date as text after converting it to GMT.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.database.table.ExternalAccountTable.ExternalAccountColumn;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.ui.setting.externalaccount.AccountType;
import com.nhn.android.calendar.ui.setting.externalaccount.AuthType;

/**
 * Row model for the external account table; fields map one-to-one onto the columns written by
 * toContentValues.
 */
public class ExternalAccount implements ContentValuesSource, Cloneable {

    /**
     * 계정명
     */
    public String accountName = "";

     /**
     * 계정 유형
     */
    public AccountType accountType;

    /**
     * 인증 유형
     */
    public AuthType authType;

    /**
     * Token
     */
    public String accessToken;

    /**
     * Refresh token
     */
    public String refreshToken;

    /**
     * token만료일시
     */
    public CalendarDate expireDatetime;

    /**
     * 도메인 주소
     */
    public String accountHost;

    /**
     * 생성일시
     */
    public CalendarDate createDatetime;

    /**
     * 최종 통신일시
     */
    public CalendarDate lastSyncDatetime;

    /**
     * rowId, userId, userEmail and userName are not put into the values by toContentValues.
     */
    public long rowId;

    public String userId;

    public String userEmail;

    public String userName;

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        // accountName starts as the empty string, so it is null only if a caller assigns null.
        values.put(ExternalAccountColumn.ACCOUNT_NAME.getName(), this.accountName);
        // accountType, authType and the three dates must be non-null here, or this method throws
        // NullPointerException.
        values.put(ExternalAccountColumn.ACCOUNT_TYPE.getName(), this.accountType.getCode());
        values.put(ExternalAccountColumn.AUTHENTICATIOIN_TYPE.getName(), this.authType.getCode());
        // The tokens and accountHost may be null; ContentValues then holds null under the column
        // name.
        values.put(ExternalAccountColumn.ACCESS_TOKEN.getName(), this.accessToken);
        values.put(ExternalAccountColumn.REFRESH_TOKEN.getName(), this.refreshToken);
        // The result of setTimeZone is what gets stored, so each date is written in GMT whatever
        // zone it was set in.
        values.put(ExternalAccountColumn.EXPIRE_DATETIME.getName(), this.expireDatetime.setTimeZone(TimeZoneManager.GMT_ZONE).toString());
        values.put(ExternalAccountColumn.ACCOUNT_HOST.getName(), this.accountHost);
        values.put(ExternalAccountColumn.CREATE_DATETIME.getName(), this.createDatetime.setTimeZone(TimeZoneManager.GMT_ZONE).toString());
        values.put(ExternalAccountColumn.LAST_SYNC_DATETIME.getName(), this.lastSyncDatetime.setTimeZone(TimeZoneManager.GMT_ZONE).toString());

        return values;
    }
    /**
     * Shallow copy: the clone shares the same CalendarDate instances, so changing a date in place
     * on one shows up on the other.
     */
    public ExternalAccount copy() {
        try {
            // Object.clone copies every field by assignment; the class implements Cloneable, so
            // the catch is not reached in practice.
            return (ExternalAccount) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public Object clone() {
        // Returns copy(), so clone gives the same shallow copy.
        return copy();
    }
}
