/*
 * Front for the external accounts. It reads and writes them through an ExternalAccountDao and
 * deletes their events through an EventManager, and each manager instance makes its own of both.
 * The sync lists wrap every account from a DAO query in a SyncJob, so callers get jobs rather than
 * raw accounts. updateAuthType takes the account a job carries, sets its auth type from the job's
 * service type and, unless storeOnly is set, writes the account back.
 */
package com.nhn.android.calendar.data;

import com.nhn.android.calendar.dao.ExternalAccountDao;
import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.sync2.SyncJob;
import com.nhn.android.calendar.ui.setting.externalaccount.AccountType;
import com.nhn.android.calendar.ui.setting.externalaccount.AuthType;

import java.util.ArrayList;

public class ExternalAccountManager {

    /**
     * Made per manager instance; nothing here is shared between managers.
     */
    private ExternalAccountDao accountStore = new ExternalAccountDao();
    private EventManager eventStore = new EventManager();

    /**
     * Wraps each account in its own SyncJob, keeping list order; an empty list gives an empty
     * list.
     */
    private ArrayList<SyncJob> toWrappers(ArrayList<ExternalAccount> accounts) {

        ArrayList<SyncJob> wrappers = new ArrayList<SyncJob>();

        for (ExternalAccount account : accounts) {
            wrappers.add(new SyncJob(account));
        }

        return wrappers;
    }

    public long addAccount(ExternalAccount account) {
        return accountStore.insert(account);
    }

    public ExternalAccount getAccount(long accountId) {
        return accountStore.findByAccountId(accountId);
    }

    /**
     * Sets the auth type from the job's service type; a job matching none of GOOGLE, NAVER, WORKS
     * or DAUM keeps its current authType, including AUTH_FAIL.
     */
    public AuthType updateAuthType(SyncJob syncJob, boolean storeOnly) {

        // The account the job returns is changed in place, and that same object is what
        // updateAccount writes below.
        ExternalAccount account = syncJob.getRequest();

        // Checked in this order and the first match wins: GOOGLE, NAVER and WORKS give OAUTH, and
        // DAUM gives BASIC.
        if (syncJob.hasServiceType(AccountType.GOOGLE)) {
            account.authType = AuthType.OAUTH;
        } else if (syncJob.hasServiceType(AccountType.NAVER)) {
            account.authType = AuthType.OAUTH;
        } else if (syncJob.hasServiceType(AccountType.WORKS)) {
            account.authType = AuthType.OAUTH;
        } else if (syncJob.hasServiceType(AccountType.DAUM)) {
            account.authType = AuthType.BASIC;
        }

        // With storeOnly true the new type is only set on the in-memory account and returned, not
        // written to the account store.
        if (!storeOnly) {
            updateAccount(account);
        }

        return account.authType;
    }

    public ArrayList<ExternalAccount> getAccounts() {
        return accountStore.findAll();
    }

    public int deleteAccount(long accountId) {

        // Events tied to the account are deleted one by one before the account row, so none are
        // left pointing at a removed account.
        for (CalendarEntity entity : eventStore.getEventsForId(accountId)) {
            eventStore.deleteEvent(entity.rowId);
        }

        // The account row is deleted only after every event delete has returned; if one of them
        // throws, the loop stops and the account row stays.
        return accountStore.deleteByAccountId(accountId);
    }

    public int updateAccount(ExternalAccount account) {
        return accountStore.update(account);
    }

    /** Sync 대상 계정 (신규) */
    public ArrayList<SyncJob> getSyncableAccounts() {
        // Picks accounts with the DAO's event change log query, wrapped as jobs in the order the
        // DAO returns them.
        return toWrappers(accountStore.findByEventChangeLog());
    }

    /** Sync 하지 못하는 계정 (사용자 알림 대상인 계정들) */
    public ArrayList<SyncJob> getUnsyncableAccounts() {
        // Same wrapping, but over the calendar change log query.
        return toWrappers(accountStore.findByCalendarChangeLog());
    }

    public ArrayList<SyncJob> getAllAccountWrappers() {
        // Every stored account as a job, whatever its auth state.
        return toWrappers(accountStore.findAll());
    }

    /**
     * True as soon as any stored account is marked AUTH_FAIL; false when there are no accounts.
     */
    public boolean hasAuthFailure() {

        // Reads all accounts from the DAO again on each call; nothing is cached.
        for (ExternalAccount account : getAccounts()) {
            if (account.authType == AuthType.AUTH_FAIL) {
                return true;
            }
        }

        return false;
    }
}
