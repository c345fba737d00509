/*
 * A singleton environment built like the other NcsServerConfig-based ones: identity values come
 * from NcsServerConfig, endpoints are fixed, and the setters store nothing. Unlike the two
 * plain-HTTP environments, it points CalDAV at a staging host over HTTPS on port 443. Its
 * calendar, contact, membership and migration endpoints are fixed literals, just as theirs are.
 */
package com.nhn.android.calendar.config;

public class StagingWorksServerConfig extends NcsServerConfig implements ServerEnvironment {

    /**
     * INSTANCE is created once, on the first getInstance call, by Holder's class initialization.
     */
    private static class Holder {
        private static final StagingWorksServerConfig INSTANCE = new StagingWorksServerConfig();
    }

    /**
     * Private, so getInstance is the only source of an instance.
     */
    private StagingWorksServerConfig() {
    }

    public static StagingWorksServerConfig getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public String getCalendarTag() { return super.getCalendarTag(); }

    @Override
    public void setCalendarHost(String calendarTag) { }

    /**
     * Always reports RELEASE, even though getCaldavHost names a staging host.
     */
    @Override
    public BuildType getPhase() { return BuildType.RELEASE; }

    @Override
    public String getAppCode() {
        return super.getAppCode();
    }

    /**
     * Ignores host; getCaldavHost keeps returning the staging literal.
     */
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
    public String getCaldavHost() { return "stg-kr-caldav.biz.example";}

    /**
     * HTTPS_PORT 443, consistent with HTTPS_SCHEME from getScheme.
     */
    @Override
    public int getPort() { return HTTPS_PORT; }

    @Override
    public String getScheme() { return HTTPS_SCHEME; }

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
        // The {userId} token is left unsubstituted.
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
