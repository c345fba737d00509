/*
 * Supplies stage-phase Office server settings, built mostly from a base domain supplied at
 * runtime. The setters derive host names and URLs from that domain into inherited
 * WorksServerConfig fields, and the getters read those fields back. The setters must therefore be
 * called on the shared instance before the calendar, CalDAV, contact and migration getters are
 * used. The contact-info and member URLs start from constructor defaults, and getInstance hands
 * out the single lazily built instance.
 */
package com.nhn.android.calendar.config;

/**
 * Stage settings for the Office service. They match Release except that the CalDAV host gets a
 * stg-kr- prefix.
 */
public class OfficeStageConfig extends WorksServerConfig implements ServerEnvironment {

    /**
     * Lazy holder: the instance is created on first access through getInstance, once per class
     * loader.
     */
    private static class InstanceHolder {
        private static final OfficeStageConfig instance = new OfficeStageConfig();
    }

    public static OfficeStageConfig getInstance() {
        // The first call triggers InstanceHolder initialization and so runs the private
        // constructor.
        return InstanceHolder.instance;
    }

    /**
     * Defaults for the contact-info and member URLs; other fields stay unset until
     * their setters run.
     */
    private OfficeStageConfig() {
        // The same defaults as OfficeReleaseConfig, so the member URL points at the release CalDAV
        // host until setCalendarMemberHost runs.
        contactInfoUrl = "https://api.contact.office.example/mobile/contact.do?m=myContactInfo";
        calendarMemberUrl = "https://caldav.office.example/isCalendarMember";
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

    /**
     * Returns calendar.<host> as stored by setCalendarHost, the same form Release uses.
     */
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
        return "m.viewer.drive.portal.example";
    }

    @Override
    public String getStickersUrl() {
        return "http://static.portal-cdn.example/pwe/st/calendar-stickers-v2.xml";
    }

    @Override
    public String getStickersVersionUrl() {
        return "http://static.portal-cdn.example/pwe/st/calendar-stickers-version-v2.txt";
    }

    @Override
    public void setCalendarHost(String host) {
        this.calendarHost = "calendar." + host;
    }

    @Override
    public void setCaldavHost(String host) {
        // For host office.example this yields "stg-kr-" + CALDAV_DOMAIN_PREFIX + "office.example",
        // with stg-kr- placed in front of the inherited prefix.
        caldavHost = "stg-kr-" + CALDAV_DOMAIN_PREFIX + host;
    }

    @Override
    public void setContactHost(String host) {
        this.contactApiHost = "api.contact." + host;
    }

    @Override
    public void setLoginDomain(String host) {
        // Stored verbatim in the inherited loginDomain field.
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

    @Override
    public String getAuthHeaderName() {
        return "Cookie";
    }

    @Override
    public void setCalendarMemberHost(String host) {
        this.calendarMemberUrl = "https://caldav." + host + "/isCalendarMember";
    }

    @Override
    public String getCalendarMemberUrl() {
        return calendarMemberUrl;
    }

    @Override
    public void setMigrationUrl(String host) {
        this.migrationUrl = "https://caldav." + host + "/caldav/{userId}/triggerGoalMigration";
    }

    @Override
    public String getMigrationUrl() {
        return migrationUrl;
    }

    @Override
    public void setContactInfoHost(String host) {
        // Replaces the constructor default with a URL on api.contact.<host>, so the contact-info
        // URL follows the same domain as setContactHost.
        this.contactInfoUrl = "https://api.contact." + host + "/mobile/contact.do?m=myContactInfo";
    }

    @Override
    public String getContactInfoUrl() {
        return contactInfoUrl;
    }

    @Override
    public String getCoordToAddrUrl() {
        // The trailing coord= expects the caller to append the coordinate.
        return "http://apis.portal.example/portalCalApp/map/searchCoordToAddr.xml?caller=portal_calendar_app&coord=";
    }

    @Override
    public String getWeatherUrl() {
        return "http://apis.portal.example/portalCalApp/weather/portalRgnWeeklyFcastV2.xml?serviceId=outside.openapi&regionCode=";
    }

    @Override
    public String getCpAgreeUrl() {
        // The same fixed URL as the other environment configs, regardless of phase or runtime
        // domain.
        return "https://id.portal.example/user/getCPAgree.do?code=AAC_cpagree_01&cp_cd=99";
    }

}
