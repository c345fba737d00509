/*
 * Builds the CalDAV paths for another kind of external account, keyed by the account's e-mail, or
 * by its account name when no e-mail is set. The principal, calendar and category paths all hang
 * off getBasePath.
 */
package com.nhn.android.calendar.sync2.caldav;

import com.nhn.android.calendar.model.ExternalAccount;

/**
 * Paths of a Google account: /caldav/v2/&lt;email&gt;/events/.
 */
public class GoogleSyncService extends CalDavPathBase {

    public GoogleSyncService(ExternalAccount account) {
        super(account);
        calendarPath = "events/";
        categoryPath = "";
        principalsPath = "/caldav/v2/";
        migrationPath = "";
    }

    @Override
    public String getBasePath() {
        return "/caldav/v2/" + (account.userEmail != null ? account.userEmail : account.accountName) + "/";
    }

    @Override
    public String getPrincipalPath() {
        // Here the principal sits under the user's base path, not under principalsPath.
        return getBasePath() + "user/";
    }

    @Override
    public String getPrincipalsRootPath() {
        return principalsPath;
    }

    @Override
    public String getCalendarPath() {
        return getBasePath() + calendarPath;
    }

    @Override
    public String getCategoryPath() {
        // categoryPath is empty, so this returns the base path itself.
        return getBasePath() + categoryPath;
    }
}
