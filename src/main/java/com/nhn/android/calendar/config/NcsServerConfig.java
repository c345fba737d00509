/*
 * Supplies the identity values shared by the singleton environments that extend it, which
 * re-expose these protected methods publicly. Its calendar tag is the empty string, and the mail
 * view action is the mail package plus ".intent.action.VIEW".
 */
package com.nhn.android.calendar.config;

public class NcsServerConfig extends ServerConfig {
    @Override
    protected String getCalendarTag() { return ""; }

    @Override
    protected String getAppCode() {
        return "CALANDNCS";
    }

    @Override
    protected String getAppName() {
        return "calendarapp_ncs";
    }

    @Override
    protected String getDomain() {
        return "intra.example";
    }

    @Override
    protected String getMailPackage() {
        return "com.nhn.pwe.android.mail";
    }

    @Override
    protected String getMailViewAction() {
        return getMailPackage() + ".intent.action.VIEW";
    }

    @Override
    protected String getMailInstallUrl() {
        return "http://apps.mobile.example/mail/android/";
    }
}
