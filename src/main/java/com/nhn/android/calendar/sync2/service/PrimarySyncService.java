package com.nhn.android.calendar.sync2.service;

import com.nhn.android.calendar.model.Account2;
import com.nhn.android.calendar.sync2.caldav.CalDavPathBuilder;

/**
 * Paths of the app's own calendar account (same layout as the works server).
 */
public class PrimarySyncService extends CalDavPathBuilder {

    public PrimarySyncService(Account2 account) {
        super(account);
    }
}
