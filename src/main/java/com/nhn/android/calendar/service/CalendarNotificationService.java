/*
 * Long-lived service that hears sync outcome broadcasts and turns them into notifications, alert
 * screens and follow-up work. onCreate registers a SyncEventListener on the local broadcast bus
 * and a screen-on receiver, and onDestroy removes both. The listener calls back into this
 * service's package-private helpers, which share the prefs store and the notifier. After a
 * successful sync, requestUserProfile may fetch contact data through Volley; the response listener
 * saves it and arms a retry-type alarm through scheduleAlarm.
 */
package com.nhn.android.calendar.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.auth.ExternalAccountAuthFail;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.api.StringRequest;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.SyncTask;
import com.nhn.android.calendar.sync3.ActionReceiver;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.setting.SettingViewActivity;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.NetworkUtils;

import java.util.List;

public class CalendarNotificationService extends Service {
    static final String TAG = CalendarLog.getTag(CalendarNotificationService.class);

    /**
     * Shared with SyncResponseListener, which writes the fetched profile through it.
     */
    CalendarPrefs prefs = new CalendarPrefs();

    private AlarmScheduler alarmScheduler;
    private RequestQueue requestQueue = CalendarApplication.getRequestQueue();
    SyncManager notifier = SyncManager.getInstance();
    private ActionReceiver receiver = new SyncEventListener(this);
    private ScreenOnReceiver screenOnReceiver = new ScreenOnReceiver();


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, createServiceIntentFilter());
        // SCREEN_ON reaches only receivers registered at run time; it re-arms the sync alarm.
        registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    @Override
    public void onDestroy() {
        // Both registrations from onCreate must be undone here, or the receivers stay bound to a
        // destroyed service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        unregisterReceiver(screenOnReceiver);

        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Clears the sync notification left by an earlier run, but only when no sync task is
        // active, so a sync in progress keeps its notification.
        if (!SyncTask.isRunning()) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(SyncTask.NOTIFICATION_ID);
        }

        // START_STICKY asks the system to recreate the service after it is killed, which registers
        // the receivers again through onCreate.
        return START_STICKY;
    }

    /**
     * The scheduler is created on first use and reused afterwards.
     */
    void scheduleAlarm(int type) {
        if (alarmScheduler == null) {
            alarmScheduler = new AlarmScheduler(this);
        }

        alarmScheduler.scheduleSync(this, type);
    }

    public CalendarNotificationService() {
    }

    /**
     * 동기화 관련하여 처리될 서비스 필터를 생성한다.
     *
     */
    private IntentFilter createServiceIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(SyncActions.ACTION_SYNC_SUCCESS);
        filter.addAction(SyncActions.ACTION_SYNC_NO_AUTH);
        filter.addAction(SyncActions.ACTION_SYNC_END);
        filter.addAction(SyncActions.ACTION_SYNC_FAIL);
        filter.addAction(SyncActions.ACTION_SYNC_FAIL_PARTIAL);
        filter.addAction(SyncActions.ACTION_NO_AUTH_TO_USE_SERVICE);

        return filter;
    }

    /**
     * Resolves the app_name string by name at run time instead of through the R class.
     */
    final String getAppName() {
        final Context ctx = getApplicationContext();
        return ctx.getString(ctx.getResources().getIdentifier("app_name", "string", ctx.getPackageName()));
    }

    /**
     * Shows the external-account auth failure screen once per reset. It goes on only when the
     * setting is exactly "0"; null or any other value returns. It stores "1" before opening the
     * screen, so later partial failures stay silent until "0" is written again. In managed mode
     * the flag is still consumed but no screen opens.
     */
    final void showAuthFailIfNeeded() {

        final String isAlert = prefs.getSetting(CalendarPrefs.EXTERNAL_ACCOUNT_AUTH_FAIL_ALERT);

        if (!TextUtils.equals(isAlert, "0")) {
            return;
        }

        prefs.setSetting(CalendarPrefs.EXTERNAL_ACCOUNT_AUTH_FAIL_ALERT, "1");

        if (!NetworkUtils.isManagedMode()) {

            // On the external account page, the screen goes back to the previous view instead of
            // the external account settings.
            boolean moveToPrev = SettingViewActivity.isExternalAccountPageShown();
            boolean moveToExternalSetting = !moveToPrev;

            Intent intent = new Intent(getBaseContext(), ExternalAccountAuthFail.class);
            // NEW_TASK is needed to start an activity from a service; SINGLE_TOP reuses the screen
            // if it is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("move_to_external_account_setting", moveToExternalSetting);
            startActivity(intent);
        }
    }

    /**
     * Sends the contact request only when MIGRATION_GOAL is "0", the account is authorized, a goal
     * event exists and the environment gives a non-empty URL. The response goes to
     * SyncResponseListener and errors go to ErrorResponseListener.
     */
    final void requestUserProfile() {

        if (!TextUtils.equals(prefs.getSetting(CalendarPrefs.MIGRATION_GOAL), "0")) {
            return;
        }

        if (CalendarApplication.getInstance() == null || CalendarApplication.getInstance().getAuthManager() == null || !CalendarApplication.getInstance().getAuthManager().isAuthorized()) {
            return;
        }

        EventManager manager = new EventManager();

        if (manager.findGoalEvent() == null) {
            return;
        }

        Response.ErrorListener errorListener = new ErrorResponseListener(this);
        Response.Listener<String> listener = new SyncResponseListener(this);

        if (!TextUtils.isEmpty(CalendarApp.getEnvironment().getContactInfoUrl())) {
            String url = CalendarApp.getEnvironment().getContactInfoUrl();

            // The {userId} placeholder takes the account id, or the locally stored UUID when
            // account ids are not used; with id "abc", "users/{userId}/info" becomes
            // "users/abc/info".
            String userId = CalendarApp.usesAccountId() ? AuthManager.getAuth().getUserId() : PreferenceStore.getUuid();

            url = url.replace("{userId}", userId);

            StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener);

            requestQueue.add(request);
        }
    }

    /**
     * Compares only the end of the top task's activity class name, so "SettingViewActivity"
     * matches its fully qualified name. It returns false when no task is reported.
     */
    protected boolean isTopActivity(String activityName) {
        boolean isTop = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);

        if (list.size() > 0) {
            ActivityManager.RunningTaskInfo task = list.get(0);

            if (task != null) {
                String className = task.topActivity.getClassName();

                if (className.endsWith(activityName)) {
                    isTop = true;
                }
            }
        }

        return isTop;
    }
}
