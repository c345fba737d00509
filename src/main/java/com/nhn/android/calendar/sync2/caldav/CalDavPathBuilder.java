/*
 * Builds CalDAV request paths for one account. The constructor fixes the relative segments and
 * copies the account host. Calendar and category paths hang off a per-user base, while principal
 * paths stay absolute and do not depend on the user.
 */
package com.nhn.android.calendar.sync2.caldav;

import com.nhn.android.calendar.model.ExternalAccount;

public class CalDavPathBuilder extends CalDavPathBase {
    public CalDavPathBuilder(ExternalAccount account) {
        super(account);
        this.account = account;
        calendarPath = "calendar/";
        categoryPath = "category/";
        principalsPath = "/principals/";
        migrationPath = "migration/";
        setHomeFromAccount(account);
    }

    private void setHomeFromAccount(ExternalAccount account) {
        accountHost = account.accountHost;
    }

    @Override
    public String getBasePath() {
        // For userName u1 this gives /caldav/u1/, so getCalendarPath yields /caldav/u1/calendar/
        // and getCategoryPath yields /caldav/u1/category/.
        return "/caldav/" + account.userName + "/";
    }

    @Override
    public String getPrincipalPath() {
        return this.principalsPath;
    }

    @Override
    public String getPrincipalsRootPath() {
        // Returns the same /principals/ value as getPrincipalPath.
        return principalsPath;
    }

    @Override
    public String getCalendarPath() {
        return getBasePath() + this.calendarPath;
    }

    @Override
    public String getCategoryPath() {
        return getBasePath() + this.categoryPath;
    }
}
