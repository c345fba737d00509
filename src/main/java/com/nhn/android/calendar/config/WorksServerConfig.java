package com.nhn.android.calendar.config;

/**
 * Settings for the Works variant; the domain is not fixed but read from loginDomain.
 */
public class WorksServerConfig extends ServerConfig {
    @Override
    protected String getCalendarTag() { return "works_calendar2"; }

    @Override
    protected String getAppCode() {
        return "CALANDWORKS";
    }

    @Override
    protected String getAppName() {
        return "calendarapp_works";
    }

    /**
     * Returns an empty string until loginDomain is assigned.
     */
    @Override
    protected String getDomain() {
        return loginDomain;
    }

    @Override
    protected String getMailPackage() {
        return "com.nhn.works.android.mail";
    }

    @Override
    protected String getMailViewAction() {
        return getMailPackage() + ".intent.action.VIEW";
    }

    @Override
    protected String getMailInstallUrl() {
        return "market://details?id=com.nhn.works.android.mail";
    }
}
