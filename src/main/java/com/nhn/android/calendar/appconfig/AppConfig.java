/*
 * Declares the app-wide settings an app variant supplies: on/off switches for debug, login, sync,
 * notifications, ads and usage statistics, plus the auth provider, identifiers, URIs and the
 * refresh interval in minutes.
 */
package com.nhn.android.calendar.appconfig;

import android.content.Context;
import android.net.Uri;

import com.nhn.android.calendar.auth.AuthService;

public interface AppConfig {
    @Deprecated
    void initialize(final Context context);

    boolean isDebugMode();

    boolean isLoginRequired();

    AuthService getAuthProvider();

    boolean isSyncEnabled();

    boolean isNotificationEnabled();

    String getServiceName();

    boolean isAdEnabled();

    String getAppKey();

    String getClientId();

    Uri getInstallUri();

    String getBannerCode();

    String getAppId();

    int getRefreshIntervalMinutes();

    String getShareUrl();

    /** Whether usage statistics (LCS) are sent. */
    boolean isLcsEnabled();
}
