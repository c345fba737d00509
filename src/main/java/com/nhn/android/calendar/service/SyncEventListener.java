/*
 * Maps ActionReceiver's sync callbacks onto the notification service. Success posts a completion
 * notice and may fetch the contact profile, failure posts a failure notice, and partial failure
 * shows the one-time external-account alert. Both no-auth callbacks post a notice, clear the
 * session and, outside managed mode, open a result screen. The listener holds the service to reach
 * its notifier, prefs helpers and contexts.
 */
package com.nhn.android.calendar.service;

import android.content.Context;
import android.content.Intent;

import com.nhn.android.calendar.auth.AuthFailResultView;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.auth.NoAuthUseServiceResultView;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.sync3.ActionReceiver;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.util.NetworkUtils;
import com.nhn.android.works.calendar.R;

class SyncEventListener extends ActionReceiver {
    final CalendarNotificationService service;

    SyncEventListener(CalendarNotificationService service) {
        this.service = service;
    }

    @Override
    protected void onLogout() {
        super.onLogout();
    }

    @Override
    protected void onSyncCompleted() {
        // Sent through the service as a system-wide broadcast, not on the local bus, so receivers
        // registered with the system can get it.
        service.sendBroadcast(new Intent(SyncActions.ACTION_UPDATE_WIDGET));
    }

    @Override
    protected void onNoAuthToUseService() {
        // The flag, the notice and the session clear happen in every mode; only the screen is
        // skipped in managed mode.
        PreferenceStore.setServiceNoAuth(true);

        service.notifier.showResultNotification(String.format(service.getApplicationContext().getString(R.string.sync_no_auth), service.getAppName()));

        AuthManager.getAuth().clearSession();

        if (!NetworkUtils.isManagedMode()) {
            Intent intent = new Intent(service.getBaseContext(), NoAuthUseServiceResultView.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the screen forward instead
            // of stacking a new one; NEW_TASK is needed when starting from a service.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
        }
    }

    @Override
    protected void onSyncSuccess() {
        final Context applicationContext = service.getApplicationContext();
        // Resolves app_name at run time, the same way getAppName does.
        final int appNameResId = applicationContext.getResources().getIdentifier("app_name", "string", applicationContext.getPackageName());
        final String appName = applicationContext.getString(appNameResId);

        final String msg = String.format(applicationContext.getString(R.string.sync_complete_msg), appName);
        service.notifier.showResultNotification(msg);

        // Called here, so the profile fetch only ever follows a successful sync.
        service.requestUserProfile();
    }

    @Override
    protected void onSyncFail() {
        String message = String.format(service.getApplicationContext().getString(R.string.sync_fail), service.getString(R.string.app_name));

        service.notifier.showResultNotification(message);
    }

    @Override
    protected void onSyncFailPartial() {
        service.showAuthFailIfNeeded();
    }

    @Override
    protected void onSyncNoAuth() {
        // Stores the no-auth reason under the sync error message setting before the session is
        // cleared.
        new CalendarPrefs().setSettingResource(CalendarPrefs.SYNC_ERROR_MESSAGE, CalendarPrefs.SYNC_NO_AUTH);

        service.notifier.showResultNotification(String.format(service.getApplicationContext().getString(R.string.sync_no_auth), service.getAppName()));

        AuthManager.getAuth().clearSession();

        if (!NetworkUtils.isManagedMode()) {
            Intent intent = new Intent(service.getBaseContext(), AuthFailResultView.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
        }
    }

}
