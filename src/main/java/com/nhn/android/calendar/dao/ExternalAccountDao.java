/*
 * Persists external calendar accounts in the externalAccount table. It offers id-keyed insert,
 * update, delete and lookups, plus three reads whose SQL comes from string resources with an empty
 * Query. Insert stamps the creation and last-sync times before writing.
 */
package com.nhn.android.calendar.dao;

import com.nhn.android.works.calendar.R;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.db.mapper.AccountCursorMapper;
import com.nhn.android.calendar.db.mapper.IntegerMapper;
import com.nhn.android.calendar.database.table.ExternalAccountTable.ExternalAccountColumn;

import java.util.ArrayList;

public class ExternalAccountDao extends ContentRepository {
    @Override
    protected String getTableName() {
        return "externalAccount";
    }

    private Query buildAccountIdSelection(long accountId) {
        return new Query.Builder().addWhereEquals(ExternalAccountColumn.ACCOUNT_ID,
                String.valueOf(accountId)).build();
    }

    private Query buildAccountNameSelection(String accountName) {
        return new Query.Builder().addWhereEquals(ExternalAccountColumn.ACCOUNT_NAME, accountName)
                .build();
    }

    public int deleteByAccountId(long accountId) {
        return delete(buildAccountIdSelection(accountId));
    }

    /**
     * The creation time is always overwritten with the current time. A caller-set last-sync time
     * is kept, and only a null one defaults to now; the entity is changed in place. super.insert
     * keeps the call from recursing into this overload.
     */
    public long insert(ExternalAccount account) {
        account.createDatetime = new CalendarDate();
        if (account.lastSyncDatetime == null) {
            account.lastSyncDatetime = new CalendarDate();
        }
        return super.insert(account);
    }

    /**
     * The row is chosen by comparing the account's rowId with the ACCOUNT_ID column.
     */
    public int update(ExternalAccount account) {
        return update(account, buildAccountIdSelection(account.rowId));
    }


    public ExternalAccount findByAccountId(long accountId) {
        return findOne(new AccountCursorMapper(), null, buildAccountIdSelection(accountId));
    }

    public ArrayList<ExternalAccount> findAll() {
        return findListByColumns(new AccountCursorMapper(), null, Query.create());
    }

    public ArrayList<Integer> findWriteAccountIds() {
        // The statement comes from the resource string, and the empty Query adds no conditions.
        // Each row is mapped by IntegerMapper.
        return findListById(new IntegerMapper(), R.string.select_external_account_id_for_write, Query.create());
    }

    public ArrayList<ExternalAccount> findByEventChangeLog() {
        return findListById(new AccountCursorMapper(), R.string.select_external_account_by_event_change_log,
                Query.create());
    }

    public ArrayList<ExternalAccount> findByCalendarChangeLog() {
        return findListById(new AccountCursorMapper(), R.string.select_external_account_by_calendar_change_log,
                Query.create());
    }
}
