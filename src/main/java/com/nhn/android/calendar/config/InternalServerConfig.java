/*
 * A single shared ServerEnvironment. Its identity values (calendar tag, app code, app name,
 * domain, mail package and view action) come from NcsServerConfig and are re-exposed publicly,
 * while hosts, ports and URLs are fixed literals or ServerConfig constants. Its setters take an
 * argument but assign nothing, so every getter returns the same value for the life of the process.
 * CalDAV access is described as plain HTTP on port 80 through getScheme and getPort.
 */
package com.nhn.android.calendar.config;

public class InternalServerConfig extends NcsServerConfig implements ServerEnvironment {

    /**
     * Holder idiom: INSTANCE is built once, when getInstance first touches Holder, by JVM class
     * initialization, which also serializes concurrent first calls.
     */
    private static class Holder {
        private static final InternalServerConfig INSTANCE = new InternalServerConfig();
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private InternalServerConfig() {
    }

    public static InternalServerConfig getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public String getCalendarTag() {
        // Returns NcsServerConfig's empty-string tag.
        return super.getCalendarTag();
    }

    /**
     * Ignores calendarTag; the host comes only from getCalendarHost.
     */
    @Override
    public void setCalendarHost(String calendarTag) {

    }

    @Override
    public BuildType getPhase() {
        // Always reports RELEASE, whatever build is running.
        return BuildType.RELEASE;
    }

    @Override
    public String getAppCode() {
        return super.getAppCode();
    }

    @Override
    public void setCaldavHost(String host) {
    }

    @Override
    public String getAppName() {
        return super.getAppName();
    }

    @Override
    public void setContactHost(String appName) {
    }

    @Override
    public String getDomain() {
        return super.getDomain();
    }

    @Override
    public void setLoginDomain(String domain) {
    }

    @Override
    public void setCalendarMemberHost(String host) {
    }

    @Override
    public String getMailViewAction() {
        return super.getMailViewAction();
    }

    @Override
    public void setMigrationUrl(String mailViewAction) {
    }

    @Override
    public String getMailInstallUrl() {
        return super.getMailInstallUrl();
    }

    @Override
    public void setContactInfoHost(String url) {
    }

    @Override
    public String getLcsHost() {
        return "lcs.portal.example";
    }

    @Override
    public String getContactApiHost() {
        return "api.contact.portal.example";
    }

    @Override
    public String getSearchPath() {
        return "/mobile/searchContact.do";
    }

    @Override
    public String getCaldavHost() { return "10.114.20.73"; }

    /**
     * Pairs with getScheme: HTTP_PORT 80 with HTTP_SCHEME "http".
     */
    @Override
    public int getPort() { return HTTP_PORT; }

    @Override
    public String getScheme() {
        return HTTP_SCHEME;
    }

    @Override
    public String getCalendarHost() { return "calendar.portal.example"; }

    @Override
    public String getViewerHost() {
        return NDRIVE_VIEWER_HOST;
    }

    @Override
    public String getStickersUrl() {
        return STICKERS_URL;
    }

    @Override
    public String getStickersVersionUrl() {
        return STICKERS_VERSION_URL;
    }

    @Override
    public String getMailAppPackage() {
        return super.getMailPackage();
    }

    @Override
    public String getMailScheme() {
        return "navermail://";
    }

    @Override
    public String getAuthHeaderName() {
        return AUTHORIZATION_HEADER;
    }

    @Override
    public String getCalendarMemberUrl() {
        return "https://caldav.calendar.intra.example/isCalendarMember";
    }

    @Override
    public String getMigrationUrl() {
        // The {userId} token is returned literally, not filled in.
        return "https://caldav.calendar.intra.example/caldav/{userId}/triggerGoalMigration";
    }

    @Override
    public String getContactInfoUrl() {
        return "http://api.contact.portal.example/mobile/calendar/selectProfile.do";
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
