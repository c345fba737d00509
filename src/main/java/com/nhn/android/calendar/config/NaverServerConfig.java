/*
 * A concrete ServerConfig that answers every abstract identity method with a fixed value. The mail
 * view action is derived from the mail package, so a package "x" yields "x.intent.action.VIEW".
 */
package com.nhn.android.calendar.config;

public class NaverServerConfig extends ServerConfig {

    @Override
    protected String getCalendarTag() { return "calendar3"; }

    @Override
    protected String getAppCode() {
        return "CALANDNAVER";
    }

    @Override
    protected String getAppName() {
        return "calendarapp_naver";
    }

    @Override
    protected String getDomain() {
        return "portal.example";
    }

    @Override
    protected String getMailPackage() {
        return "com.nhn.android.mail";
    }

    @Override
    protected String getMailViewAction() {
        return getMailPackage() + ".intent.action.VIEW";
    }

    @Override
    protected String getMailInstallUrl() {
        return "market://details?id=com.nhn.android.mail";
    }
}
