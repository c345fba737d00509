/*
 * Holds an account and the host taken from it, and leaves each collection path to subclasses. The
 * migration path and the token query are built from these shared pieces.
 */
package com.nhn.android.calendar.sync2.caldav;

import com.nhn.android.calendar.model.ExternalAccount;

/**
 * Paths of an account's collections on its CalDAV server (home, calendars, categories,
 * principals) and the host that serves them.
 */
public abstract class CalDavPathBase {

    protected ExternalAccount account;
    protected String accountHost;
    protected String calendarPath;
    protected String categoryPath;
    protected String principalsPath;
    protected String migrationPath;

    public CalDavPathBase(ExternalAccount account) {
        this.account = account;
        if (account != null) {
            // accountHost stays null when the account is null.
            this.accountHost = account.accountHost;
        }
    }

    public abstract String getBasePath();

    public abstract String getPrincipalPath();

    public abstract String getPrincipalsRootPath();

    public abstract String getCalendarPath();

    public abstract String getCategoryPath();

    public String getMigrationPath() {
        // The base path and migrationPath are joined with no separator added.
        return getBasePath() + migrationPath;
    }

    public String getAccountHost() {
        return accountHost;
    }

    /**
     * The query that carries an OAuth account's access token ("" when there is none).
     */
    public String getAuthQuery() {
        if (account == null || account.accessToken == null || account.accessToken.length() == 0) {
            return "";
        }
        // For example, token abc gives ?access_token=abc, appended as is.
        return "?access_token=" + account.accessToken;
    }
}
