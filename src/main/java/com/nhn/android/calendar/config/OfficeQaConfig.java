/*
 * Supplies QA-phase server settings for the Office service, mixing fixed QA hosts with hosts
 * composed at runtime. Each setter takes a base domain and stores a derived host or URL in a field
 * inherited from WorksServerConfig, and the matching getter just returns that field. The setters
 * must therefore run before the calendar, CalDAV, contact API and migration getters give
 * meaningful values. The contact-info and member URLs have constructor defaults that their setters
 * overwrite, and one lazily created instance from getInstance holds this state for the whole
 * process.
 */
package com.nhn.android.calendar.config;

public class OfficeQaConfig extends WorksServerConfig implements ServerEnvironment {

    /**
     * Lazy holder: the instance is built on the first getInstance call, when the JVM initializes
     * this class.
     */
    private static class InstanceHolder {
        private static final OfficeQaConfig instance = new OfficeQaConfig();
    }

    /**
     * Only the contact-info and member URLs get defaults; the other fields stay unset
     * until their setters run.
     */
    private OfficeQaConfig() {
        // These two defaults apply until setContactInfoHost or setCalendarMemberHost replaces
        // them.
        this.contactInfoUrl = "https://qa-api.contact.office.example/mobile/contact.do?m=myContactInfo";
        this.calendarMemberUrl = "https://qa-caldav.office.example/isCalendarMember";
    }

    public static OfficeQaConfig getInstance() {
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

    /**
     * Uses the alpha LCS host, where the release configs use lcs.portal.example.
     */
    @Override
    public String getLcsHost() {
        return "alpha-lcs.portal.example";
    }

    /**
     * Returns whatever setContactHost last stored. For example, setContactHost("office.example")
     * makes this test.api.contact.office.example.
     */
    @Override
    public String getContactApiHost() {
        return contactApiHost;
    }

    @Override
    public String getSearchPath() {
        return "/searchContact.do";
    }

    /**
     * Null until setCaldavHost is called.
     */
    @Override
    public String getCaldavHost() {
        return caldavHost;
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
        return calendarHost;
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
     * Prepends qa2.calendar., so host office.example is stored as qa2.calendar.office.example. A
     * later call replaces the earlier value on the shared instance.
     */
    @Override
    public void setCalendarHost(String host) {
        this.calendarHost = "qa2.calendar." + host;
    }

    /**
     * Builds "cqa-" + CALDAV_DOMAIN_PREFIX + host, which puts the QA marker in front of the
     * inherited domain prefix rather than after it.
     */
    @Override
    public void setCaldavHost(String host) {
        this.caldavHost = "cqa-" + CALDAV_DOMAIN_PREFIX + host;
    }

    @Override
    public void setContactHost(String host) {
        this.contactApiHost = "test.api.contact." + host;
    }

    /**
     * Stores the domain as given, with no prefix, unlike the other setters.
     */
    @Override
    public void setLoginDomain(String host) {
        this.loginDomain = host;
    }

    @Override
    public String getMailAppPackage() {
        return super.getMailPackage();
    }

    @Override
    public String getMailScheme() {
        return "officemail://";
    }

    /**
     * Office configs use the Cookie header, while the NCS release config uses Authorization.
     */
    @Override
    public String getAuthHeaderName() {
        return "Cookie";
    }

    @Override
    public void setCalendarMemberHost(String host) {
        this.calendarMemberUrl = "https://qa-caldav." + host + "/isCalendarMember";
    }

    @Override
    public String getCalendarMemberUrl() {
        return calendarMemberUrl;
    }

    /**
     * This URL has no constructor default here, so getMigrationUrl depends on this call. The
     * {userId} text stays as a literal placeholder.
     */
    @Override
    public void setMigrationUrl(String host) {
        this.migrationUrl = "https://qa-caldav." + host + "/caldav/{userId}/triggerGoalMigration";
    }

    @Override
    public String getMigrationUrl() {
        return migrationUrl;
    }

    /**
     * Overwrites the constructor default with an https URL on test.api.contact.<host>, the same
     * host that setContactHost builds for getContactApiHost.
     */
    @Override
    public void setContactInfoHost(String host) {
        this.contactInfoUrl = "https://test.api.contact." + host + "/mobile/contact.do?m=myContactInfo";
    }

    @Override
    public String getContactInfoUrl() {
        return contactInfoUrl;
    }

    @Override
    public String getCoordToAddrUrl() {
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
