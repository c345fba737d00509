/*
 * Bundles one ExternalAccount with the sync service chosen for its account type, a precomputed
 * result and a run/skip mode. The constructor sets decision from authType, starts in RUN mode and
 * builds the service. setRequest swaps the account and rebuilds the service but leaves decision
 * and mode as they were.
 */
package com.nhn.android.calendar.sync2;

import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.sync2.caldav.CalDavPathBase;
import com.nhn.android.calendar.sync2.caldav.CalDavPathBuilder;
import com.nhn.android.calendar.sync2.caldav.DaumSyncService;
import com.nhn.android.calendar.sync2.caldav.GoogleSyncService;
import com.nhn.android.calendar.sync2.service.PrimarySyncService;
import com.nhn.android.calendar.ui.setting.externalaccount.AccountType;
import com.nhn.android.calendar.ui.setting.externalaccount.AuthType;

public class SyncJob {

    public static enum SyncMode {
        RUN,
        SKIP;
    }

    private CalDavPathBase service;
    private SyncMode mode;
    /**
     * Public and mutable, and set in this class only by the constructor: FAIL_AUTH for AUTH_FAIL,
     * FAIL for SYNC_FAIL, and DO for any other auth type.
     */
    public SyncResult decision;
    private ExternalAccount request;

    public SyncJob(ExternalAccount request) {
        // request is dereferenced straight away, so a null request throws NullPointerException.
        if (request.authType == AuthType.AUTH_FAIL) {
            decision = SyncResult.FAIL_AUTH;
        } else if (request.authType == AuthType.SYNC_FAIL) {
            decision = SyncResult.FAIL;
        } else {
            decision = SyncResult.DO;
        }

        mode = SyncMode.RUN;
        this.request = request;
        createService(request);
    }

    /**
     * Only GOOGLE, NAVER, WORKS and DAUM map to a service. For any other type, service keeps its
     * current value: null for a new job, or the previous account's service after setRequest.
     */
    private void createService(ExternalAccount request) {
        if (request.accountType == AccountType.GOOGLE) {
            this.service = new GoogleSyncService(request);
        } else if (request.accountType == AccountType.NAVER) {
            this.service = new PrimarySyncService(request);
        } else if (request.accountType == AccountType.WORKS) {
            this.service = new CalDavPathBuilder(request);
        } else if (request.accountType == AccountType.DAUM) {
            this.service = new DaumSyncService(request);
        }
    }

    public ExternalAccount getRequest() {
        return request;
    }

    public void setMode(SyncMode mode) {
        this.mode = mode;
    }

    public void setRequest(ExternalAccount request) {
        this.request = request;
        createService(request);
    }

    public boolean hasServiceType(AccountType accountType) {
        return this.request.accountType == accountType;
    }

    public CalDavPathBase getService() {
        return service;
    }

    public SyncMode getMode() {
        return this.mode;
    }
}
