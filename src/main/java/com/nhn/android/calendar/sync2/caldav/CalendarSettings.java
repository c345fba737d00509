package com.nhn.android.calendar.sync2.caldav;

import android.text.TextUtils;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.caldav.response.CalDavResponse;
import com.nhn.android.calendar.config.AppConfig;
import com.nhn.android.calendar.migration.CalendarSummary;
import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.model.TodoMemo;
import com.nhn.android.calendar.sync2.SyncJob;
import com.nhn.android.calendar.sync2.SyncResult;
import com.nhn.android.calendar.sync2.caldav.data.CaldavClient;
import com.nhn.android.calendar.sync2.caldav.data.CalendarEntry;
import com.nhn.android.calendar.sync2.caldav.data.SyncEnvironment;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.sync2.caldav.data.request.RequestExecutor;
import com.nhn.android.calendar.sync2.caldav.data.request.RequestFactory;
import com.nhn.android.calendar.ui.setting.externalaccount.AccountType;
import com.nhn.android.calendar.ui.setting.externalaccount.AuthType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VToDo;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpStatus;

/**
 * The app's access to its calendar server account: builds the CalDAV client for the signed-in
 * (or an external) account and offers the server calls the sync steps make.
 */
public class CalendarSettings {

    private static final String PRODUCT_ID = "-//Calendar App//CalDAV Client//KO";

    /**
     * Created on the first getInstance call and kept for the process; all sync steps share its
     * client and account.
     */
    private static CalendarSettings instance;

    /** The e-mail of the account the sync runs for. */
    public static class UserInfo {
        /**
         * setUp fills this with the account's user e-mail, or with its account name when the
         * e-mail is null.
         */
        public String email;
        public String name;
    }

    /** The account the sync runs for. */
    public static class AccountInfo {
        /**
         * One object for the whole lifetime: setUp overwrites its fields, so a UserInfo handed out
         * earlier shows the account set up last.
         */
        private final UserInfo user = new UserInfo();

        public UserInfo getUser() {
            return user;
        }

        /**
         * Returns the same object as getUser.
         */
        public UserInfo getUserInfo() {
            return user;
        }
    }

    /** Hands out the account (ExternalAccount) of the running sync. */
    public class AccountProvider {
        public ExternalAccount getAccount() {
            // Reads the outer field at call time, so it is null before any set-up and follows
            // later swaps between accounts.
            return account;
        }
    }

    /**
     * One executor carries every server call this class makes, for internal and external accounts
     * alike.
     */
    private final RequestExecutor executor = new RequestExecutor();
    private final AccountProvider accountProvider = new AccountProvider();
    private final AccountInfo accountInfo = new AccountInfo();
    private CaldavClient client;
    private ExternalAccount account;
    private CalDavPathBase pathBase;
    /**
     * True until an external account is set up; most account flags below are derived from it.
     */
    private boolean internalAccount = true;
    private boolean initialized = false;
    /**
     * Holds the outcome of the last add call: DONE or null.
     */
    private SyncResult lastResult;

    public static synchronized CalendarSettings getInstance() {
        // Creation happens under the class lock, so concurrent first calls still get a single
        // instance.
        if (instance == null) {
            instance = new CalendarSettings();
        }
        return instance;
    }

    // ------------------------------------------------------------------ set-up

    public boolean isInitialized() {
        // Turns true on the first setUp and is never reset here, so later calls don't rebuild the
        // main account.
        return initialized;
    }

    /**
     * Sets up the client for the signed-in user's own account on the service's CalDAV host.
     */
    public synchronized void initialize() {
        ExternalAccount main = new ExternalAccount();
        main.accountType = AccountType.WORKS;
        main.authType = AuthType.BASIC;
        // Without an auth object, name and e-mail stay null and the account name falls back to the
        // empty string.
        main.userName = AuthManager.getAuth() != null ? AuthManager.getAuth().getUserId() : null;
        main.userEmail = AuthManager.getAuth() != null ? AuthManager.getAuth().getEmail() : null;
        main.accountName = main.userEmail != null ? main.userEmail : "";
        main.accountHost = getServiceHost();
        // Internal set-up never parses the host for a scheme or port; AppConfig's port and
        // protocol, or else 443 and https, apply.
        setUp(main, new CalDavPathBuilder(main), true);
    }

    /**
     * Sets up the client for an external account and checks it against its server; the result
     * is kept as the last result (null when the account could not be reached).
     */
    public synchronized void add(SyncJob job) {
        // Cleared first, so a failed probe leaves null rather than the result of an earlier job.
        lastResult = null;
        ExternalAccount external = job.getRequest();
        // The job's own path base wins; otherwise paths are built from the external account.
        CalDavPathBase base = job.getService() != null ? job.getService() : new CalDavPathBuilder(external);
        // setUp runs outside the try, so its exceptions reach the caller. Even when the probe
        // fails, the external account stays set up for every later call until initialize runs
        // again.
        setUp(external, base, false);
        try {
            // The principal lookup goes first. Only when it returns null is the status probe made,
            // and that probe must answer 200 OK.
            if (client.getCurrentUserPrincipal(executor) != null || client.probeStatus(executor) == HttpStatus.SC_OK) {
                lastResult = SyncResult.DONE;
            }
        } catch (Exception e) {
            lastResult = null;
        }
    }

    public SyncResult getLastResult() {
        return lastResult;
    }

    private void setUp(ExternalAccount target, CalDavPathBase base, boolean internal) {
        this.account = target;
        this.pathBase = base;
        this.internalAccount = internal;
        // For example, a null userEmail with accountName "work" gives the e-mail "work".
        accountInfo.getUser().email = target.userEmail != null ? target.userEmail : target.accountName;
        accountInfo.getUser().name = target.userName;

        HostConfiguration hostConfig = new HostConfiguration();
        String host = target.accountHost;
        int port = AppConfig.caldavPort > 0 ? AppConfig.caldavPort : 443;
        // Defaults come from AppConfig; a non-positive port becomes 443 and an empty protocol
        // becomes https.
        String scheme = TextUtils.isEmpty(AppConfig.caldavProtocol) ? "https" : AppConfig.caldavProtocol;
        if (!internal && host != null && host.contains("://")) {
            java.net.URI uri = java.net.URI.create(host);
            scheme = uri.getScheme();
            host = uri.getHost();
            port = uri.getPort() > 0 ? uri.getPort() : ("https".equals(scheme) ? 443 : 80);
        }
        hostConfig.setHost(host, port, scheme);

        // A new client is built each time, starting at the path base's base path; earlier
        // base-path changes don't carry over.
        client = new CaldavClient(base.getBasePath(), hostConfig, new RequestFactory(), PRODUCT_ID);
        // A missing auth type is treated as BASIC.
        AuthType authType = target.authType != null ? target.authType : AuthType.BASIC;
        client.setSyncEnvironment(new SyncEnvironment(internal, internal, base, authType));
        // If any step above throws, account, pathBase, internalAccount and the user info are
        // already replaced, while client and initialized keep their earlier values.
        initialized = true;
    }

    /**
     * The CalDAV host of the service: the caldav_host setting of appconfig.properties when
     * given, else the host of the service's server configuration.
     */
    private static String getServiceHost() {
        // The configured host wins whenever it is non-empty.
        if (!TextUtils.isEmpty(AppConfig.caldavHost)) {
            return AppConfig.caldavHost;
        }
        return CalendarApp.getEnvironment().getCaldavHost();
    }

    /**
     * Every server call goes through here, so the first call made before any set-up builds the
     * main account.
     */
    private CaldavClient client() {
        if (!initialized) {
            initialize();
        }
        return client;
    }

    /** The client with its base path set to the given collection. */
    private CaldavClient client(String basePath) {
        CaldavClient c = client();
        // The shared client keeps this base path for all later calls, including those through
        // client() that set none.
        c.setBasePath(basePath);
        return c;
    }

    public CaldavClient getClient() {
        return client();
    }

    public RequestExecutor getExecutor() {
        return executor;
    }

    public CalDavPathBase getPathBase() {
        // Forces set-up first, so pathBase is not null even when none has run yet.
        client();
        return pathBase;
    }

    // ------------------------------------------------------------------ account state

    public AccountProvider getAccountProvider() {
        return accountProvider;
    }

    public AccountInfo getAccount() {
        return accountInfo;
    }

    public AccountInfo getCurrentAccount() {
        return accountInfo;
    }

    public long getAccountId() {
        // Returns 0 when no account has been set up.
        return account != null ? account.rowId : 0;
    }

    public long getSyncAccountId() {
        return getAccountId();
    }

    public boolean isEnabled() {
        return initialized;
    }

    public boolean isInternalAccount() {
        // Most flags in this block only mirror internalAccount. The main account gets extended
        // sync, offset alarms, invitee name comparison and the encrypted token. External accounts
        // get partial update, date shift, weekly day from start and preserved monthly defaults.
        return internalAccount;
    }

    /** The app's own service account (its server knows the app's own properties). */
    public boolean isServiceAccount() {
        return internalAccount;
    }

    public boolean isMainAccount() {
        return internalAccount;
    }

    public boolean isCalDavAccount() {
        return !internalAccount;
    }

    public boolean hasCalDavAccount() {
        return internalAccount;
    }

    public boolean isAccountLinked() {
        // Depends only on the sign-in state, not on which account is set up.
        return AuthManager.getAuth() != null && AuthManager.getAuth().isLoggedIn();
    }

    public boolean isRemoteAvailable() {
        // Needs both a finished set-up and a signed-in user; an account set up while signed out
        // reports false.
        return initialized && isAccountLinked();
    }

    /** External accounts only update what they hold (colour, grade and alarms stay local). */
    public boolean isPartialUpdate() {
        return !internalAccount;
    }

    public boolean isNameSyncEnabled() {
        // Returns true for every account.
        return true;
    }

    public boolean isExtendedSyncEnabled() {
        return internalAccount;
    }

    public boolean isDateShiftEnabled() {
        return !internalAccount;
    }

    public boolean isCompareInviteeName() {
        return internalAccount;
    }

    public boolean isWeeklyDayFromStart() {
        return !internalAccount;
    }

    public boolean isPreserveMonthlyDefaults() {
        return !internalAccount;
    }

    public boolean isOffsetAlarmEnabled() {
        return internalAccount;
    }

    /** The main account's changes are logged under account 0 (no external account row). */
    public boolean isSyncAllAccounts() {
        return internalAccount;
    }

    public boolean useEncryptedToken() {
        return internalAccount;
    }

    // ------------------------------------------------------------------ calendars

    public CalDavResponse getCalendarProperty(CalendarEntity entity) throws ApiException {
        // Uses whatever base path the client last held, since this call doesn't re-point it.
        return client().getCalendarProps(executor, entity, 0);
    }

    /** The calendars of the account's calendar collection. */
    public List<CalDavResponse> listCalendars() throws ApiException {
        // Re-points the shared client to the calendar collection; that path stays for the client()
        // calls that follow.
        return client(getPathBase().getCalendarPath()).listCalendars(executor, 1, null);
    }

    /** Makes the calendar on the server; returns its path ("" when refused). */
    public String createCalendar(CalendarEntity entity, TimetableSettings timetable) throws ApiException {
        return client(getPathBase().getCalendarPath()).createCalendar(executor, entity, timetable);
    }

    public String syncCalendar(CalendarEntity entity, TimetableSettings timetable) throws ApiException {
        // Syncing a calendar only creates it on the server.
        return createCalendar(entity, timetable);
    }

    public String syncCalendar(CalendarEntity entity) throws ApiException {
        // No timetable settings are sent.
        return createCalendar(entity, null);
    }

    public boolean applyModify(CalendarEntity entity) throws ApiException {
        return client().updateCalendar(executor, entity);
    }

    public boolean applyRemove(String calendarPath) throws ApiException {
        // The path is passed on unchanged.
        return client().deleteResource(executor, calendarPath);
    }

    public Map<String, CalendarSummary> getCalendars(List<String> hrefs, boolean etag) throws ApiException {
        return client().fetchResourceMap(executor, hrefs, etag);
    }

    // ------------------------------------------------------------------ categories (colour groups)

    public boolean createColorGroup(ColorGroupEntity colorGroup) throws ApiException {
        return client(getPathBase().getCategoryPath()).createCategory(executor, colorGroup);
    }

    public boolean updateColorGroup(ColorGroupEntity colorGroup) throws ApiException {
        return client(getPathBase().getCategoryPath()).updateCategory(executor, colorGroup);
    }

    public boolean deleteColorGroup(String serverColorGroupId) throws ApiException {
        // client() is evaluated before the argument, so set-up has run and pathBase is set. The
        // category path and the server id are joined with no separator added. Unlike its
        // neighbours, this call doesn't re-point the base path.
        return client().deleteResource(executor, pathBase.getCategoryPath() + serverColorGroupId);
    }

    /** The ctag of the category collection ("" when it can't be read). */
    public String getColorGroupCtag() throws ApiException {
        return client(getPathBase().getCategoryPath()).getCategoryCtag(executor, 0);
    }

    /** The colour groups the server holds, each with its server id. */
    public List<ColorGroupEntity> getColorGroups() throws ApiException {
        return client(getPathBase().getCategoryPath()).getCategories(executor, 1);
    }

    // ------------------------------------------------------------------ events

    public List<CalendarEntry> getCalendarEntries(String calendarPath, double monthOffset) throws ApiException {
        // monthOffset is passed straight through to the client.
        return client().fetchEventsSince(executor, calendarPath, 1, monthOffset);
    }

    /** Changes of the calendar since the sync token (all of it without a token). */
    public List<CalDavResponse> fetchChangedResponses(String calendarPath, String syncToken) throws ApiException {
        // A null token becomes an empty one, so the client never gets null.
        return client().syncCollection(executor, calendarPath, syncToken == null ? "" : syncToken);
    }

    public List<CalDavResponse> fetchResponses(String calendarPath, String eventPath) throws ApiException {
        // A single event path, wrapped in a one-element list.
        return client().queryByHrefs(executor, calendarPath, Collections.singletonList(eventPath), 1);
    }

    public List<CalDavResponse> requestEventDetailList(String calendarPath, List<String> eventHrefs) throws ApiException {
        return client().queryByHrefs(executor, calendarPath, eventHrefs, 1);
    }

    public boolean putEvents(ArrayList<VEvent> events, String calendarPath) throws ApiException {
        return client().putEvents(executor, events, null, calendarPath);
    }

    public boolean putUpdatedEvents(ArrayList<VEvent> events, String calendarPath) throws ApiException {
        return client().updateEvents(executor, events, null, calendarPath);
    }

    public boolean moveRemoteFile(String fromPath, String toPath) throws ApiException {
        return client().moveResource(executor, fromPath, toPath);
    }

    /** Removes the event file from the server; true when it is gone. */
    public boolean deleteEventFile(String fileName, String calendarPath) throws ApiException {
        // A name starting with / is taken as a full path; others are appended to calendarPath. For
        // example, a.ics with /cal/1/ gives /cal/1/a.ics.
        String path = fileName.startsWith("/") ? fileName : calendarPath + fileName;
        return client().deleteResource(executor, path);
    }

    public String createEventShortUrl(String calendarPath, String schedulePath, String time, String timezoneId) throws ApiException {
        return client().createScheduleShortUrl(executor, calendarPath, schedulePath, time, null);
    }

    // ------------------------------------------------------------------ share urls

    public boolean openCalendarUrl(String calendarPath, boolean open) throws ApiException {
        return client().setOpened(executor, calendarPath, open);
    }

    public String resolveOpenUrl(String calendarPath) throws ApiException {
        // The plain short-url call runs first and its result is dropped; only the opened short url
        // is returned.
        client().getShortUrl(executor, calendarPath, 0);
        return client().getOpenedShortUrl(executor, calendarPath, 0);
    }

    public String buildSharedUrl(String calendarPath, boolean isPrivate) throws ApiException {
        // The calendar is marked shared exactly when isPrivate is false, and then its shared short
        // url is read.
        client().setShared(executor, calendarPath, !isPrivate);
        return client().getSharedShortUrl(executor, calendarPath, 0);
    }

    public String buildTimetableUrl(String calendarPath) throws ApiException {
        return client().getShortUrl(executor, calendarPath, 0);
    }

    // ------------------------------------------------------------------ todos

    public List<CalDavResponse> getTodoList(String calendarPath, double dayOffset) throws ApiException {
        return client().fetchTodosSince(executor, calendarPath, 1, dayOffset);
    }

    public List<CalDavResponse> requestTodoDetailList(String calendarPath, List<String> todoHrefs) throws ApiException {
        return client().queryByHrefs(executor, calendarPath, todoHrefs, 1);
    }

    public boolean createTodoFile(VToDo todo, String calendarPath) throws ApiException {
        return client().putTodo(executor, todo, null, calendarPath);
    }

    public boolean updateTodoFile(VToDo todo, String calendarPath) throws ApiException {
        return client().updateTodo(executor, todo, null, calendarPath);
    }

    public boolean removeFile(String todoServerId, String calendarPath) throws ApiException {
        return client().deleteResource(executor, calendarPath + todoServerId + ".ics");
    }

    public boolean moveFile(String fromPath, String toPath) throws ApiException {
        // Makes the same server move as moveRemoteFile.
        return client().moveResource(executor, fromPath, toPath);
    }

    public boolean createGroup(TodoGroup group, String calendarPath) throws ApiException {
        return client().createTaskGroup(executor, group, calendarPath);
    }

    public boolean updateGroup(TodoGroup group, String calendarPath) throws ApiException {
        return client().updateTaskGroup(executor, group, calendarPath);
    }

    public boolean deleteGroup(long groupServerId, String calendarPath) throws ApiException {
        return client().deleteTaskGroup(executor, groupServerId, calendarPath);
    }

    public List<CalDavResponse> getMemoList(String calendarPath) throws ApiException {
        return client().getTaskMemos(executor, calendarPath);
    }

    public List<CalDavResponse> getMemos(String calendarPath, List<Long> memoIds) throws ApiException {
        return client().fetchTaskMemos(executor, calendarPath, memoIds);
    }

    public boolean createMemo(TodoMemo memo, String calendarPath) throws ApiException {
        return client().createTaskMemo(executor, memo, calendarPath);
    }

    public boolean updateMemo(TodoMemo memo, String calendarPath) throws ApiException {
        return client().updateTaskMemo(executor, memo, calendarPath);
    }

    public boolean deleteMemo(long memoServerId, String calendarPath) throws ApiException {
        return client().deleteTaskMemo(executor, memoServerId, calendarPath);
    }
}
