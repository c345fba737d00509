/*
 * Supplies fixed stage-phase settings for the Portal service. Values are literals or pass through
 * from NaverServerConfig, and the CalDAV host comes from the inherited CALDAV_STAGING_HOST
 * constant. No state is kept, so the single instance from getInstance returns the same values
 * whatever order its methods are called in.
 */
package com.nhn.android.calendar.config;

/**
 * Stage settings for the Portal service. Only the CalDAV host differs from Release; the host
 * setters ignore input.
 */
public class PortalStageConfig extends NaverServerConfig implements ServerEnvironment {

    /**
     * Lazy holder: the instance is built when getInstance first reads this class.
     */
    private static class InstanceHolder {
        private static final PortalStageConfig instance = new PortalStageConfig();
    }

    /**
     * Private so that getInstance is the only entry point.
     */
    private PortalStageConfig() {
    }

    public static PortalStageConfig getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public BuildType getPhase() {
        return BuildType.STAGE;
    }

    @Override
    public String getDomain() {
        return super.getDomain();
    }

    @Override
    public String getAppCode() {
        return super.getAppCode();
    }

    @Override
    public String getAppName() {
        return super.getAppName();
    }

    @Override
    public String getLcsHost() {
        return "lcs.portal.example";
    }

    @Override
    public String getContactApiHost() {
        // The same release contact API host as PortalReleaseConfig. getContactInfoUrl reaches that
        // host over http.
        return "api.contact.portal.example";
    }

    @Override
    public String getSearchPath() {
        return "/mobile/searchContact.do";
    }

    @Override
    public String getCaldavHost() {
        // CALDAV_STAGING_HOST replaces the CALDAV_HOST that Release returns. getCalendarMemberUrl
        // and getMigrationUrl still point at caldav.calendar.portal.example.
        return CALDAV_STAGING_HOST;
    }

    @Override
    public int getPort() {
        // Port 443 with the https scheme, the standard HTTPS pairing.
        return 443;
    }

    @Override
    public String getScheme() {
        return "https";
    }

    @Override
    public String getCalendarTag() {
        return super.getCalendarTag();
    }

    @Override
    public String getCalendarHost() {
        return "calendar.portal.example";
    }

    @Override
    public String getMailInstallUrl() {
        return super.getMailInstallUrl();
    }

    @Override
    public String getMailViewAction() {
        return super.getMailViewAction();
    }

    @Override
    public String getViewerHost() {
        return "m.viewer.drive.portal.example";
    }

    @Override
    public String getStickersUrl() {
        // Release sticker paths over http, with no /qa/ directory as in the QA configs.
        return "http://static.portal-cdn.example/pwe/st/calendar-stickers-v2.xml";
    }

    @Override
    public String getStickersVersionUrl() {
        return "http://static.portal-cdn.example/pwe/st/calendar-stickers-version-v2.txt";
    }

    /**
     * A no-op, as are all the setters here, so runtime host configuration never changes the
     * values.
     */
    @Override
    public void setCalendarHost(String host) {
        // host is fixed for this environment
    }

    @Override
    public void setCaldavHost(String host) {
        // host is fixed for this environment
    }

    @Override
    public void setContactHost(String host) {
        // host is fixed for this environment
    }

    @Override
    public void setLoginDomain(String host) {
        // host is fixed for this environment
    }

    @Override
    public String getMailAppPackage() {
        // Bridges the interface's getMailAppPackage to the superclass's getMailPackage.
        return super.getMailPackage();
    }

    @Override
    public String getMailScheme() {
        return "portalmail://";
    }

    @Override
    public String getAuthHeaderName() {
        // Cookie is the header name for Portal, as for Office. NCS release uses Authorization.
        return "Cookie";
    }

    @Override
    public void setCalendarMemberHost(String host) {
        // host is fixed for this environment
    }

    @Override
    public String getCalendarMemberUrl() {
        return "https://caldav.calendar.portal.example/isCalendarMember";
    }

    @Override
    public void setMigrationUrl(String host) {
        // host is fixed for this environment
    }

    @Override
    public String getMigrationUrl() {
        // {userId} stays in the string for the caller to replace.
        return "https://caldav.calendar.portal.example/caldav/{userId}/triggerGoalMigration";
    }

    @Override
    public void setContactInfoHost(String host) {
        // host is fixed for this environment
    }

    @Override
    public String getContactInfoUrl() {
        return "http://api.contact.portal.example/mobile/calendar/selectProfile.do";
    }

    @Override
    public String getCoordToAddrUrl() {
        // The trailing coord= takes the caller's coordinate, and getWeatherUrl ends with
        // regionCode= for the region code.
        return "http://apis.portal.example/portalCalApp/map/searchCoordToAddr.xml?caller=portal_calendar_app&coord=";
    }

    @Override
    public String getWeatherUrl() {
        return "http://apis.portal.example/portalCalApp/weather/portalRgnWeeklyFcastV2.xml?serviceId=outside.openapi&regionCode=";
    }

    @Override
    public String getCpAgreeUrl() {
        // A fixed consent URL, identical across every environment config here.
        return "https://id.portal.example/user/getCPAgree.do?code=AAC_cpagree_01&cp_cd=99";
    }

}
