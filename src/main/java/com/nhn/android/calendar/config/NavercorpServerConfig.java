/*
 * A singleton shaped like the other NcsServerConfig-based environments. Identity values come from
 * NcsServerConfig and are made public, endpoints are fixed, and the setters store nothing, so
 * values never change after class loading. It has its own contact API host, search path, mail
 * scheme and contact info URL, and uses the shared LCS_HOST constant. CalDAV is described as plain
 * HTTP on port 80.
 */
package com.nhn.android.calendar.config;

public class NavercorpServerConfig extends NcsServerConfig implements ServerEnvironment {

    /**
     * INSTANCE is created on the first getInstance call, through Holder's class initialization,
     * which the JVM runs once.
     */
    private static class Holder {
        private static final NavercorpServerConfig INSTANCE = new NavercorpServerConfig();
    }

    private NavercorpServerConfig() {
    }

    public static NavercorpServerConfig getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public String getCalendarTag() { return super.getCalendarTag(); }

    /**
     * Ignores its argument; getCalendarHost keeps returning its literal.
     */
    @Override
    public void setCalendarHost(String calendarTag) { }

    /**
     * Always reports RELEASE.
     */
    @Override
    public BuildType getPhase() { return BuildType.RELEASE; }

    @Override
    public String getAppCode() {
        return super.getAppCode();
    }

    @Override
    public void setCaldavHost(String host) { }

    @Override
    public String getAppName() {
        return super.getAppName();
    }

    @Override
    public void setContactHost(String appName) { }

    @Override
    public String getDomain() {
        return super.getDomain();
    }

    @Override
    public void setLoginDomain(String domain) { }

    @Override
    public void setCalendarMemberHost(String host) { }

    @Override
    public String getMailViewAction() {
        return super.getMailViewAction();
    }

    @Override
    public void setMigrationUrl(String mailViewAction) { }

    @Override
    public String getMailInstallUrl() {
        return super.getMailInstallUrl();
    }

    @Override
    public void setContactInfoHost(String url) { }

    @Override
    public String getLcsHost() { return LCS_HOST; }

    @Override
    public String getContactApiHost() {
        return "api.contact.intra.example";
    }

    @Override
    public String getSearchPath() {
        return "/searchContact.do";
    }

    @Override
    public String getCaldavHost() { return "10.112.226.115"; }

    /**
     * HTTP_PORT 80, matching HTTP_SCHEME from getScheme.
     */
    @Override
    public int getPort() { return HTTP_PORT; }

    @Override
    public String getScheme() { return HTTP_SCHEME; }

    @Override
    public String getCalendarHost() { return "calendar.intra.example"; }

    @Override
    public String getViewerHost() { return NDRIVE_VIEWER_HOST; }

    @Override
    public String getStickersUrl() { return STICKERS_URL; }

    @Override
    public String getStickersVersionUrl() { return STICKERS_VERSION_URL; }

    @Override
    public String getMailAppPackage() {
        // Exposes NcsServerConfig's protected getMailPackage under the public ServerEnvironment
        // method name.
        return super.getMailPackage();
    }

    @Override
    public String getMailScheme() {
        return "ncsmail://";
    }

    @Override
    public String getAuthHeaderName() {
        return AUTHORIZATION_HEADER;
    }

    @Override
    public String getCalendarMemberUrl() { return "https://caldav.calendar.intra.example/isCalendarMember"; }

    @Override
    public String getMigrationUrl() {
        // The {userId} token is returned as is, not filled in.
        return "https://caldav.calendar.intra.example/caldav/{userId}/triggerGoalMigration";
    }

    @Override
    public String getContactInfoUrl() {
        return "http://api.contact.intra.example/mobile/contact.do?m=myContactInfo";
    }

    @Override
    public String getCoordToAddrUrl() {
        return COORD_TO_ADDR_URL;
    }

    @Override
    public String getWeatherUrl() {
        return WEATHER_URL;
    }

    @Override
    public String getCpAgreeUrl() {
        return CP_AGREE_URL;
    }
}
