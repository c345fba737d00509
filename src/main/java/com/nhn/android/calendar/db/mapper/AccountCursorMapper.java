/*
 * Turns one row of the external account table into an ExternalAccount. Each column is read by the
 * ordinal of its ExternalAccountColumn constant, so the cursor's columns must come in the enum's
 * order starting at index 0. Names, host and token strings are copied as stored. The type codes go
 * through their fromCode lookups, and the three datetime columns pass through toYmdInZone. map
 * only forwards to read.
 */
package com.nhn.android.calendar.db.mapper;

import static com.nhn.android.calendar.database.table.ExternalAccountTable.ExternalAccountColumn.*;

import android.database.Cursor;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.ui.setting.externalaccount.AccountType;
import com.nhn.android.calendar.ui.setting.externalaccount.AuthType;

public class AccountCursorMapper implements CursorMapper<ExternalAccount> {

    /**
     * Parses the stored text as a GMT value, then attaches the time zone currently held by
     * TimeZoneManager. Expire, create and last sync times are all handled the same way.
     */
    private CalendarDate toYmdInZone(final String value) {
        return new CalendarDate(value, TimeZoneManager.GMT_ZONE).setTimeZone(TimeZoneManager.getInstance().getTimeZone());
    }

    public ExternalAccount read(Cursor cursor) {
        ExternalAccount item = new ExternalAccount();
        item.rowId = cursor.getInt(ACCOUNT_ID.ordinal());
        item.accountName = cursor.getString(ACCOUNT_NAME.ordinal());
        item.accountType = AccountType.fromCode(cursor.getInt(ACCOUNT_TYPE.ordinal()));
        item.authType = AuthType.fromCode(cursor.getInt(AUTHENTICATIOIN_TYPE.ordinal()));
        item.accessToken = cursor.getString(ACCESS_TOKEN.ordinal());
        item.refreshToken = cursor.getString(REFRESH_TOKEN.ordinal());
        item.expireDatetime = toYmdInZone(cursor.getString(EXPIRE_DATETIME.ordinal()));
        item.accountHost = cursor.getString(ACCOUNT_HOST.ordinal());
        item.createDatetime = toYmdInZone(cursor.getString(CREATE_DATETIME.ordinal()));
        item.lastSyncDatetime = toYmdInZone(cursor.getString(LAST_SYNC_DATETIME.ordinal()));

        return item;
    }

    @Override
    public ExternalAccount map(Cursor c) {
        return read(c);
    }
}
