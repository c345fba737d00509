/*
 * Supplies the fixed release-phase server settings for the NCS build. Hosts, URLs, scheme, port
 * and header names are returned as constants, and several values pass straight through to
 * NcsServerConfig. One shared instance is reached through getInstance and is built lazily by the
 * holder class. Every setter ignores its argument, so runtime calls that push hosts into the
 * active ServerEnvironment leave this configuration unchanged, and each getter returns the same
 * value whether or not the setters ran.
 */
package com.nhn.android.calendar.config;

public class NcsReleaseConfig extends NcsServerConfig implements ServerEnvironment {

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, only when
     * getInstance first reads it. Class initialization runs once even when the first calls are
     * concurrent.
     */
    private static class InstanceHolder {
        private static final NcsReleaseConfig instance = new NcsReleaseConfig();
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private NcsReleaseConfig() {
    }

    public static NcsReleaseConfig getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public BuildType getPhase() {
        return BuildType.RELEASE;
    }

    /**
     * Delegates to NcsServerConfig unchanged. The same pass-through is used for the app code and
     * name, the calendar tag and the mail install URL and view action.
     */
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
        return "api.contact.intranet.example";
    }

    /**
     * Returned as a bare path with no host, unlike the /mobile/searchContact.do used by the Portal
     * configs.
     */
    @Override
    public String getSearchPath() {
        return "/searchContact.do";
    }

    /**
     * This release config returns a stg- prefixed CalDAV host, while the other hosts here have no
     * such prefix.
     */
    @Override
    public String getCaldavHost() {
        return "stg-jp-caldav.office.example";
    }

    /**
     * Port and scheme are fixed to 443 and https, the standard HTTPS pairing.
     */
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
        return "calendar.intranet.example";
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

    /**
     * Full URLs with their own http scheme and CDN host, so getScheme and getPort play no part in
     * them.
     */
    @Override
    public String getStickersUrl() {
        return "http://static.portal-cdn.example/pwe/st/calendar-stickers-v2.xml";
    }

    @Override
    public String getStickersVersionUrl() {
        return "http://static.portal-cdn.example/pwe/st/calendar-stickers-version-v2.txt";
    }

    /**
     * A no-op, like every setter in this class. The argument is dropped, so runtime host
     * configuration cannot redirect release NCS requests.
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

    /**
     * Maps the interface's getMailAppPackage onto the superclass's differently named
     * getMailPackage.
     */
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
        return "Authorization";
    }

    @Override
    public void setCalendarMemberHost(String host) {
        // host is fixed for this environment
    }

    /**
     * A complete URL on the caldav.calendar.intranet.example host, not derived from getCaldavHost
     * or getCalendarHost.
     */
    @Override
    public String getCalendarMemberUrl() {
        return "https://caldav.calendar.intranet.example/isCalendarMember";
    }

    @Override
    public void setMigrationUrl(String host) {
        // host is fixed for this environment
    }

    /**
     * The {userId} placeholder is left in the returned string for whoever uses the URL to
     * substitute.
     */
    @Override
    public String getMigrationUrl() {
        return "https://caldav.calendar.intranet.example/caldav/{userId}/triggerGoalMigration";
    }

    @Override
    public void setContactInfoHost(String host) {
        // host is fixed for this environment
    }

    @Override
    public String getContactInfoUrl() {
        return "http://api.contact.intranet.example/mobile/contact.do?m=myContactInfo";
    }

    /**
     * The query string ends with coord=, so the coordinate is appended directly to this string.
     * getWeatherUrl likewise ends with regionCode= and waits for a region code.
     */
    @Override
    public String getCoordToAddrUrl() {
        return "http://apis.portal.example/portalCalApp/map/searchCoordToAddr.xml?caller=portal_calendar_app&coord=";
    }

    @Override
    public String getWeatherUrl() {
        return "http://apis.portal.example/portalCalApp/weather/portalRgnWeeklyFcastV2.xml?serviceId=outside.openapi&regionCode=";
    }

    @Override
    public String getCpAgreeUrl() {
        return "https://id.portal.example/user/getCPAgree.do?code=AAC_cpagree_01&cp_cd=99";
    }

}
