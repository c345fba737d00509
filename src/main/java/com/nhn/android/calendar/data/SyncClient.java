/*
 * Runs one full sync as fixed stages whose outcomes fold into a single SyncResult. The stages are
 * a login check, the account check against the calendar server, the legacy migration, seven
 * uploads, the colour group and calendar download, and then the external accounts from
 * SyncManager. A failed account check or download ends the run at once. An upload or external
 * account that throws is only logged and turns the result into FAIL_PARTIAL. CalendarSettings is
 * the shared state: it is initialised first, supplies the client and executor, lists calendars,
 * takes the external jobs, and is initialised again at the end.
 */
package com.nhn.android.calendar.data;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.caldav.response.CalDavResponse;
import com.nhn.android.calendar.dao.ColorGroupDao;
import com.nhn.android.calendar.migration.LegacyDatabaseMigration;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.sync.CalendarSync;
import com.nhn.android.calendar.sync2.SyncAccount;
import com.nhn.android.calendar.sync2.SyncJob;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.SyncResult;
import com.nhn.android.calendar.sync2.SyncSettings;
import com.nhn.android.calendar.sync2.SyncTrigger;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.sync2.caldav.data.CaldavClient;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiResponseException;
import com.nhn.android.calendar.sync2.caldav.data.exception.WebDavConnectException;
import com.nhn.android.calendar.sync2.caldav.data.exception.WebDavTimeoutException;
import com.nhn.android.calendar.sync2.caldav.data.request.RequestExecutor;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;
import java.util.List;

/**
 * One sync with the calendar server: checks the account (principal and home set), sends the
 * local changes the change processors hold (colour groups, calendars, events, task groups, todos,
 * memos), then fetches the colour groups, the calendars and, through CalendarSync, their events
 * and todos.
 */
public class SyncClient {

    private static final String TAG = CalendarLog.getTag(SyncClient.class);

    public SyncClient() {
    }

    public SyncResult sync(SyncTrigger trigger) {
        // Without an auth that is logged in, nothing touches the network and FAIL_AUTH is
        // returned.
        if (AuthManager.getAuth() == null || !AuthManager.getAuth().isLoggedIn()) {
            return SyncResult.FAIL_AUTH;
        }

        final CalendarSettings settings = CalendarSettings.getInstance();
        // The settings are initialised before the client and executor are taken from them; the
        // same settings object is initialised again near the end of the run.
        settings.initialize();
        CaldavClient client = settings.getClient();
        RequestExecutor executor = settings.getExecutor();

        try {
            // The base path is set before any request, since the principal and home set lookups
            // below go through this client.
            client.setBasePath(settings.getPathBase().getBasePath());
            SyncAccount principal = client.getCurrentUserPrincipal(executor);
            if (principal == null) {
                // the server refused the account: HEAD tells why (401 no auth, 403 no service)
                client.probeStatus(executor);
                // The run returns FAIL here whatever the probe found, but if probeStatus throws an
                // ApiResponseException, the catch below maps its code instead, e.g. 401 gives
                // FAIL_AUTH.
                return SyncResult.FAIL;
            }
            principal.saveAccount();
            SyncSettings homeSet = client.getPrincipalHomeSet(executor);
            // A null home set is skipped and the run goes on.
            if (homeSet != null) {
                homeSet.saveToPreferences();
            }
        } catch (ApiResponseException e) {
            // Status codes are mapped through onRefused, e.g. 403 gives FAIL_AUTH and a no-service
            // broadcast.
            return onRefused(e.getStatusCode());
        } catch (WebDavConnectException e) {
            // Connect and timeout failures both broadcast the network failure and return
            // CLIENT_NETWORK_ERROR.
            return onNetworkError();
        } catch (WebDavTimeoutException e) {
            return onNetworkError();
        } catch (ApiException e) {
            // Any other API failure is only logged, with no broadcast.
            CalendarLog.errorWithException(TAG, "account check failed", e);
            return SyncResult.FAIL;
        }

        // the old app's database, when one is left, moves in before the changes go up and the
        // calendars come down (the download then finds the migrated calendars by path)
        LegacyDatabaseMigration.runIfPresent(CalendarApplication.getInstance());

        // Records whether any upload or external account step failed. The compound |= always
        // evaluates its right side, so every step still runs after a failure and the flag stays
        // true once it is set.
        boolean partial = false;
        partial |= !upload("colour groups", new Step() {
            @Override
            public void run() throws Exception {
                new CalendarChangeProcessBO().processChangeLog();
            }
        });
        partial |= !upload("calendars", new Step() {
            @Override
            public void run() throws Exception {
                new CalendarChangeSyncBO().applyChangeLog(false);
            }
        });
        partial |= !upload("events", new Step() {
            @Override
            public void run() throws Exception {
                new EventChangeSync().syncAll();
            }
        });
        partial |= !upload("task groups", new Step() {
            @Override
            public void run() throws Exception {
                new TodoGroupChangeSync().syncGroupChanges();
            }
        });
        partial |= !upload("todos", new Step() {
            @Override
            public void run() throws Exception {
                new TodoChangeSync().syncChanges();
            }
        });
        partial |= !upload("memos", new Step() {
            @Override
            public void run() throws Exception {
                new LocalSyncApplier().applyPendingChanges();
            }
        });
        partial |= !upload("todo calendars", new Step() {
            @Override
            public void run() throws Exception {
                new TodoCalendarChangeSync().syncModifiedTodos();
            }
        });

        // Unlike the uploads, a download failure ends the run with FAIL, so the external accounts
        // below are skipped and the settings are not initialised again.
        try {
            downloadColorGroups(settings);
            new CalendarSync().syncCalendars(listCalendars(settings));
        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "calendar download failed", e);
            return SyncResult.FAIL;
        }

        // the external accounts of the run (SyncManager's items) bring their calendars down too
        for (final SyncJob job : new ArrayList<SyncJob>(SyncManager.getInstance().getItems())) {
            // Only jobs in RUN mode whose decision is DO are synced; the account name labels the
            // log line if one of them fails.
            if (job.getMode() == SyncJob.SyncMode.RUN && job.decision == SyncResult.DO) {
                partial |= !upload(job.getRequest().accountName, new Step() {
                    @Override
                    public void run() throws Exception {
                        syncExternal(settings, job);
                    }
                });
            }
        }
        // The settings are initialised again after the external jobs were added to them.
        settings.initialize();

        // DONE only when every step succeeded; a single failed upload or external account gives
        // FAIL_PARTIAL.
        return partial ? SyncResult.FAIL_PARTIAL : SyncResult.DONE;
    }

    /**
     * Keeps only the responses that yield a calendar summary; a response without one is skipped,
     * and an empty listing gives an empty list.
     */
    private static List<CalendarEntity> listCalendars(CalendarSettings settings) throws ApiException {
        List<CalendarEntity> calendars = new ArrayList<>();
        for (CalDavResponse response : settings.listCalendars()) {
            CalendarEntity calendar = response.getCalendarSummary();
            if (calendar != null) {
                calendars.add(calendar);
            }
        }
        return calendars;
    }

    /**
     * The colour groups come down when the category collection changed since the last sync (its
     * ctag), before the events that name them: a group is found by its server id, else a group
     * made here and sent up takes the server id of the one with its name, else it is added.
     */
    private static void downloadColorGroups(CalendarSettings settings) throws ApiException {
        CalendarPrefs prefs = new CalendarPrefs();
        String ctag = settings.getColorGroupCtag();
        // An empty ctag, or one equal to the stored one, means no group is touched, e.g. a stored
        // "7" and a server ctag of "7" return here.
        if (TextUtils.isEmpty(ctag) || ctag.equals(prefs.getSetting(CalendarPrefs.CATEGORY_GROUP_CTAG))) {
            return;
        }
        ColorGroupDao colorGroups = new ColorGroupDao();
        // The local groups are read once before the loop, so a group inserted below is not among
        // them.
        List<ColorGroupEntity> locals = colorGroups.getAllColorGroups();
        for (ColorGroupEntity group : settings.getColorGroups()) {
            // The lookup by server id comes first; a null result falls through to the name match.
            ColorGroupEntity local = colorGroups.getColorGroupByServerId(group.serverColorGroupId);
            for (ColorGroupEntity made : locals) {
                // The name match only claims a group that has no server id yet, and only while
                // local is still null, so the first such group wins and later groups with the same
                // name are left alone.
                if (local == null && TextUtils.isEmpty(made.serverColorGroupId)
                        && TextUtils.equals(made.colorGroupName, group.colorGroupName)) {
                    local = made;
                    // The server id is set only on this in-memory group; what gets stored is the
                    // server's group carrying this group's local id.
                    made.serverColorGroupId = group.serverColorGroupId;
                }
            }
            if (local == null) {
                colorGroups.insert(group);
            } else {
                // The server's group takes the local id, so the update overwrites that existing
                // row with the server's values.
                group.localId = local.localId;
                colorGroups.updateColorGroup(group);
            }
        }
        // The ctag is stored only after every group was written; if one write throws, the stored
        // ctag stays old and the next sync goes over the whole list again.
        prefs.setSetting(CalendarPrefs.CATEGORY_GROUP_CTAG, ctag);
    }

    /** One external account: checked against its server, then its calendars and their events. */
    private static void syncExternal(CalendarSettings settings, SyncJob job) throws ApiException {
        settings.add(job);
        // After the job is added, a null last result counts as the account not being reached; the
        // thrown exception is logged by upload and counts as partial.
        if (settings.getLastResult() == null) {
            throw new ApiException("account not reached");
        }
        // listCalendars reads the same settings the job was just added to.
        new CalendarSync().syncCalendars(listCalendars(settings));
    }

    /**
     * 401: the session is no longer accepted; 403: the account may not use the service.
     */
    private SyncResult onRefused(int statusCode) {
        // Codes other than 401, 403 and 503 give a plain FAIL; 503 gives SERVER_OVERWORK, and
        // neither of these sends a broadcast.
        if (statusCode == 401) {
            broadcast(SyncActions.ACTION_SYNC_NO_AUTH);
            return SyncResult.FAIL_AUTH;
        } else if (statusCode == 403) {
            broadcast(SyncActions.ACTION_NO_AUTH_TO_USE_SERVICE);
            return SyncResult.FAIL_AUTH;
        } else if (statusCode == 503) {
            return SyncResult.SERVER_OVERWORK;
        }
        return SyncResult.FAIL;
    }

    /**
     * A step may throw any exception; upload turns it into a logged false.
     */
    private interface Step {
        void run() throws Exception;
    }

    /**
     * Returns true when the step finishes, or false after logging with the label, e.g. "upload of
     * memos failed".
     */
    private boolean upload(String what, Step step) {
        try {
            step.run();
            return true;
        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "upload of " + what + " failed", e);
            return false;
        }
    }

    /**
     * Connect and timeout errors both come here, so the broadcast's receiver cannot tell them
     * apart.
     */
    private SyncResult onNetworkError() {
        broadcast(SyncActions.ACTION_SYNC_FAIL_NETWORK);
        return SyncResult.CLIENT_NETWORK_ERROR;
    }

    /**
     * A local broadcast within the app's own process, using the application instance as the
     * context.
     */
    private void broadcast(String action) {
        LocalBroadcastManager.getInstance(CalendarApplication.getInstance()).sendBroadcast(new Intent(action));
    }
}
