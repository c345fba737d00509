/*
 * Fixed AppConfig for the works calendar variant: login, sync, notifications, ads and usage
 * statistics are on, debug mode is off, and the identifiers are constants. Only the install URI,
 * read from a string resource, and the auth provider are produced on each call.
 */
package com.nhn.android.calendar.works.settings;

import android.content.Context;
import android.net.Uri;

import com.nhn.android.calendar.appconfig.AppConfig;
import com.nhn.android.calendar.auth.AuthService;
import com.nhn.android.calendar.common.CalendarConstants;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.calendar.we.login.LoginManager;
import com.nhn.android.works.calendar.R;

import java.util.concurrent.TimeUnit;

public class WorksAppConfig implements AppConfig {
    @Override
    public void initialize(final Context context) {
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    public AuthService getAuthProvider() {
        // Returns a new LoginManager on every call, so callers share no state through this method.
        return new LoginManager();
    }

    @Override
    public boolean isSyncEnabled() {
        return true;
    }

    @Override
    public boolean isNotificationEnabled() {
        return true;
    }

    @Override
    public String getServiceName() {
        return "works_calendar";
    }

    @Override
    public boolean isAdEnabled() {
        return true;
    }

    @Override
    public String getAppKey() {
        return "works_calendar";
    }

    @Override
    public String getClientId() {
        return "mobile_works_calendar_android";
    }

    @Override
    public Uri getInstallUri() {
        return Uri.parse(ResourceUtils.getString(R.string.app_banner_calendar_installurl));
    }

    @Override
    public int getRefreshIntervalMinutes() {
        // One hour converted to minutes, which is 60.
        return (int) TimeUnit.HOURS.toMinutes(1);
    }

    @Override
    public String getShareUrl() {
        return "http://short.example/app";
    }

    @Override
    public boolean isLcsEnabled() {
        return true;
    }

    @Override
    public String getBannerCode() {
        return CalendarConstants.PUSH_TYPE_WE;
    }

    @Override
    public String getAppId() {
        return "YOUR_SENDER_ID";
    }
}
