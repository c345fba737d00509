package com.nhn.android.calendar;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nhn.android.calendar.appconfig.AppConfig;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.auth.AuthService;
import com.nhn.android.calendar.common.LocaleUtil;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.db.CacheRepository;
import com.nhn.android.calendar.db.ContentRepository;
import com.nhn.android.calendar.db.ShareRepository;
import com.nhn.android.calendar.passcode.PasscodeMonitor;
import com.nhn.android.calendar.push.NPushTokenCommand;
import com.nhn.android.calendar.service.CalendarService;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.ui.widget.config.WidgetPreferences;
import com.nhn.android.lcs.LCSRequest;
import com.nhn.android.navernotice.NaverNoticeManager;
import com.nhn.pwe.android.common.stats.PWENclicksManager;
import com.nhn.pwe.android.common.stats.PWESplogManager;

/**
 * The calendar's Application: sets up what the whole app reads statically (preferences, locale,
 * the build's AppConfig and auth service, the request queue, the databases) before any component
 * starts. Each build names its own subclass in the manifest and gives its AppConfig.
 */
public abstract class CalendarApplication extends Application {

    private static CalendarApplication instance;

    private static RequestQueue requestQueue;

    private static LocalBroadcastManager localBroadcastManager;

    public AppConfig appConfig;

    /**
     * The shared database (colors, time zones, stickers, annual events).
     */
    public ContentRepository shareRepository;

    /**
     * The in-memory cache database.
     */
    public ContentRepository cacheRepository;

    /**
     * The database the annual events are written to: the shared one.
     */
    public ContentRepository databaseHelper;

    private AuthService authManager;

    private LCSRequest lcsRequest;

    private volatile boolean initialized;

    public static CalendarApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static LocalBroadcastManager getLocalBroadcastManager() {
        return localBroadcastManager;
    }

    /**
     * Content providers and receivers can be made before onCreate runs, and some of them read
     * getInstance while they are made.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        PreferenceStore.setAppContext(this);
        LocaleUtil.setContext(this);
        WidgetPreferences.setContext(this);
        // Settings packaged in assets/appconfig.properties, e.g. a fixed calendar server host.
        com.nhn.android.calendar.config.AppConfig.loadConfig(this);

        appConfig = createConfig();
        // getAuthProvider makes a new service on every call, so the one made here is kept.
        authManager = appConfig.getAuthProvider();
        authManager.init(this);

        requestQueue = Volley.newRequestQueue(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        shareRepository = new ShareRepository(this);
        cacheRepository = new CacheRepository(this);
        databaseHelper = shareRepository;

        lcsRequest = new LCSRequest(this, CalendarApp.getEnvironment().getLcsHost(),
                CalendarApp.getEnvironment().getAppName());
        // The notice server, nClicks and splog are set up with this build's codes beside LCS.
        boolean realServer = CalendarApp.isProductionLike();
        NaverNoticeManager.getInstance().init(realServer ? NaverNoticeManager.SERVER_TYPE_REAL : NaverNoticeManager.SERVER_TYPE_ALPHA,
                CalendarApp.getEnvironment().getAppCode(), PreferenceStore.getUserAgent(), PreferenceStore.getClientUrl());
        PWENclicksManager.getSharedInstance().initialize(this, appConfig.getServiceName(),
                CalendarApp.getEnvironment().getAppName(), realServer);
        PWESplogManager.getInstance().setServiceName(appConfig.getServiceName(), realServer);
        PWESplogManager.getInstance().setUserAgent(PreferenceStore.getUserAgent());

        // The passcode screen is put in front of the app's activities from here on.
        PasscodeMonitor.register(this);

        initialized = true;
    }

    /**
     * The build's settings.
     */
    protected abstract AppConfig createConfig();

    public AppConfig getPolicy() {
        return appConfig;
    }

    public AppConfig getSettings() {
        return appConfig;
    }

    public LCSRequest getLcsRequest() {
        return lcsRequest;
    }

    public AuthService getAuthManager() {
        return authManager;
    }

    public void setAuthManager(AuthService authManager) {
        this.authManager = authManager;
    }

    /**
     * True once onCreate has set everything up; the widget provider waits for it.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The main screen is ready for the logged-in user.
     */
    public void onLogin() {
        NPushTokenCommand.getInstance().register();
    }

    /**
     * The given user logged out.
     */
    public void onLogout(String userId) {
        NPushTokenCommand.getInstance().unregister();
        SyncManager.getInstance().stopSync();
        SyncManager.getInstance().clearItems();
    }

    /**
     * Starts a sync with the calendar server for the logged-in user through the sync service,
     * which picks a full or a changes-only sync; manual always syncs everything and shows it.
     */
    public void startSync(boolean manual) {
        if (!appConfig.isSyncEnabled() || !AuthManager.isAuthValid()) {
            return;
        }
        Intent intent = new Intent(this, CalendarService.class);
        intent.putExtra(CalendarService.MANUAL_SYNC_EXTRA, manual);
        startService(intent);
    }
}
