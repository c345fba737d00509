/*
 * Builds the CalDAV paths for one kind of external account from the account's user name. The
 * constructor sets the segment fields inherited from CalDavPathBase and derives userName, and each
 * getter joins those pieces. The constructor therefore has to run before any getter, because
 * getBasePath and getPrincipalPath read userName.
 */
package com.nhn.android.calendar.sync2.caldav;

import com.nhn.android.calendar.model.ExternalAccount;

/**
 * Paths of a Daum account: /caldav/&lt;user&gt;/.
 */
public class DaumSyncService extends CalDavPathBase {

    public DaumSyncService(ExternalAccount account) {
        super(account);
        calendarPath = "calendar/";
        categoryPath = "category/";
        principalsPath = "/principals/";
        migrationPath = "";
        // the user of the paths is the id the account signed in with: its name before "@"
        account.userName = account.accountName.split("@")[0];
    }

    @Override
    public String getBasePath() {
        // With userName "name" this gives "/caldav/name/", so getCalendarPath yields
        // "/caldav/name/calendar/" and getCategoryPath yields "/caldav/name/category/".
        return "/caldav/" + account.userName + "/";
    }

    @Override
    public String getPrincipalPath() {
        // The principal lives under its own root, not under the base path: "name" gives
        // "/principals/name/".
        return principalsPath + account.userName + "/";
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
        return getBasePath() + categoryPath;
    }
}
