/*
 * Builds the CalDAV paths for the app's own calendar account.
 */
package com.nhn.android.calendar.sync2.service;

import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.sync2.caldav.CalDavPathBuilder;

/**
 * Paths of the app's own calendar account (same layout as the works server).
 */
public class PrimarySyncService extends CalDavPathBuilder {

    public PrimarySyncService(ExternalAccount account) {
        // The superclass constructor runs before userName is overwritten. The assignment changes
        // the caller's account object itself.
        super(account);
        // the user of the paths is the login the account signed in with, as the own account's user id
        account.userName = account.accountName;
    }
}
