/*
 * Supplies the QA-phase server settings for the Portal service as constants, with several values
 * passed through from NaverServerConfig. Hosts point at QA or test servers, such as the qa- CalDAV
 * host, test.api.contact and the alpha LCS host. The mobile contact search path is shared with the
 * other Portal configs. All setters discard their argument, so nothing changes these values at
 * runtime, and getInstance returns one lazily built instance.
 */
package com.nhn.android.calendar.config;

public class PortalQaConfig extends NaverServerConfig implements ServerEnvironment {

    /**
     * Holder idiom: the instance is built when getInstance first reads this class.
     */
    private static class InstanceHolder {
        private static final PortalQaConfig instance = new PortalQaConfig();
    }

    private PortalQaConfig() {
    }

    public static PortalQaConfig getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public BuildType getPhase() {
        return BuildType.QA;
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
        return "alpha-lcs.portal.example";
    }

    @Override
    public String getContactApiHost() {
        // This is the test contact server. getContactInfoUrl uses the same host, but over http.
        return "test.api.contact.portal.example";
    }

    @Override
    public String getSearchPath() {
        // Portal configs search under /mobile/searchContact.do, while the NCS and Office configs
        // use /searchContact.do.
        return "/mobile/searchContact.do";
    }

    @Override
    public String getCaldavHost() {
        // Prefixes qa- to the inherited CALDAV_HOST constant. The release config returns
        // CALDAV_HOST bare.
        return "qa-" + CALDAV_HOST;
    }

    @Override
    public int getPort() {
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
        return "qa.calendar.portal.example";
    }

    @Override
    public String getMailInstallUrl() {
        return super.getMailInstallUrl();
    }

    @Override
    public String getMailViewAction() {
        return super.getMailViewAction();
    }

    /**
     * QA variants: m.qa-viewer for the viewer, and a /qa/ directory on the same static host for
     * the two sticker URLs.
     */
    @Override
    public String getViewerHost() {
        return "m.qa-viewer.drive.portal.example";
    }

    @Override
    public String getStickersUrl() {
        return "http://static.portal-cdn.example/pwe/st/qa/calendar-stickers-v2.xml";
    }

    @Override
    public String getStickersVersionUrl() {
        return "http://static.portal-cdn.example/pwe/st/qa/calendar-stickers-version-v2.txt";
    }

    /**
     * A no-op, as are the other setters here, so every getter returns the same value before and
     * after any runtime host configuration.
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
        return super.getMailPackage();
    }

    @Override
    public String getMailScheme() {
        return "portalmail://";
    }

    /**
     * Names the header the auth value is sent under: Cookie here, as in the Office configs.
     */
    @Override
    public String getAuthHeaderName() {
        return "Cookie";
    }

    @Override
    public void setCalendarMemberHost(String host) {
        // host is fixed for this environment
    }

    @Override
    public String getCalendarMemberUrl() {
        // A hard-coded QA member URL on qa-caldav.calendar.portal.example, not built from
        // getCaldavHost.
        return "https://qa-caldav.calendar.portal.example/isCalendarMember";
    }

    @Override
    public void setMigrationUrl(String host) {
        // host is fixed for this environment
    }

    @Override
    public String getMigrationUrl() {
        return "https://qa-caldav.calendar.portal.example/caldav/{userId}/triggerGoalMigration";
    }

    @Override
    public void setContactInfoHost(String host) {
        // host is fixed for this environment
    }

    @Override
    public String getContactInfoUrl() {
        // Portal points at selectProfile.do, where the NCS and Office configs use
        // contact.do?m=myContactInfo.
        return "http://test.api.contact.portal.example/mobile/calendar/selectProfile.do";
    }

    @Override
    public String getCoordToAddrUrl() {
        // A dev API host with coord= left open for the caller's coordinate. getWeatherUrl likewise
        // ends with regionCode=.
        return "http://dev.apis.portal.example/portalCalApp/map/searchCoordToAddr.xml?caller=portal_calendar_app&coord=";
    }

    @Override
    public String getWeatherUrl() {
        return "http://dev.apis.portal.example/portalCalApp/weather/portalRgnWeeklyFcastV2.xml?serviceId=outside.openapi&regionCode=";
    }

    @Override
    public String getCpAgreeUrl() {
        return "https://id.portal.example/user/getCPAgree.do?code=AAC_cpagree_01&cp_cd=99";
    }

}
