/*
 * An abstract base that holds the endpoint constants every environment draws on, seven abstract
 * identity methods each subclass must answer, and per-instance host fields. Several constants come
 * in production, QA and dev variants, and each subclass getter picks one. The per-instance fields
 * start as empty strings in the constructor. So a subclass that returns one before anything
 * assigns it, as WorksServerConfig does with loginDomain in getDomain, yields "" rather than null.
 */
package com.nhn.android.calendar.config;

public abstract class ServerConfig {
    protected static final String WEATHER_DEV_URL = "http://dev.apis.portal.example/calApp/weather/rgnWeeklyFcastV2.xml?serviceId=outside.openapi&regionCode=";
    protected static final String WEATHER_URL = "http://apis.portal.example/calApp/weather/rgnWeeklyFcastV2.xml?serviceId=outside.openapi&regionCode=";
    protected static final String CONTACT_WORKS_URL = "https://api.contact.biz.example/mobile/contact.do?m=myContactInfo";
    protected static final String CONTACT_WORKS_QA_URL = "https://qa-api.contact.biz.example/mobile/contact.do?m=myContactInfo";
    protected static final String CONTACT_WORKS_DEV_URL = "https://dev-api.contact.biz.example/mobile/contact.do?m=myContactInfo";
    protected static final String CALDAV_MEMBER_URL = "https://caldav.biz.example/isCalendarMember";
    protected static final String CALDAV_MEMBER_QA_URL = "https://qa-caldav.biz.example/isCalendarMember";
    protected static final String CALDAV_MEMBER_DEV_URL = "https://dev-caldav.biz.example/isCalendarMember";
    protected static final String CP_AGREE_URL = "https://nid.portal.example/user/getCPAgree.do?code=AAC_cpagree_01&cp_cd=99";

    public static final String NELO_HOST = "nelo2-col.intra.example";
    public static final int NELO_LOG_CODE = 10006;

    public static final String COOKIE_HEADER = "Cookie";
    public static final String AUTHORIZATION_HEADER = "Authorization";

    public static final int HTTPS_PORT = 443;
    public static final int HTTP_PORT = 80;

    public static final String HTTPS_SCHEME = "https";
    public static final String HTTP_SCHEME = "http";

    protected static final String STICKERS_QA_URL             = "http://static.cdn.example/pwe/st/qa/calendar-stickers-v2.xml";
    protected static final String STICKERS_VERSION_QA_URL     = "http://static.cdn.example/pwe/st/qa/calendar-stickers-version-v2.txt";

    protected static final String STICKERS_URL                = "http://static.cdn.example/pwe/st/calendar-stickers-v2.xml";
    protected static final String STICKERS_VERSION_URL        = "http://static.cdn.example/pwe/st/calendar-stickers-version-v2.txt";

    protected static final String LCS_ALPHA_HOST              = "alpha-lcs.portal.example";
    protected static final String LCS_HOST                    = "lcs.portal.example";
    protected static final String NDRIVE_VIEWER_QA_HOST      = "m.qa-viewer.ndrive.portal.example";
    protected static final String NDRIVE_VIEWER_HOST         = "m.viewer.ndrive.portal.example";

    protected static final String COORD_TO_ADDR_DEV_URL       = "http://dev.apis.portal.example/calApp/map/searchCoordToAddr.xml?caller=calendar_app&coord=";
    protected static final String COORD_TO_ADDR_URL        = "http://apis.portal.example/calApp/map/searchCoordToAddr.xml?caller=calendar_app&coord=";

    /**
     * These four are public, static and not final, so any code can change them at run time for
     * every caller.
     */
    public static int DEFAULT_TIMEOUT = 30;
    public static String SYNC_PROTOCOLS = "ActiveSync_bak|ActiveSync|CalDav";
    public static int MAX_LIMIT = 1000;
    public static int CONFIG_VERSION = 1;

    /**
     * Assigned only in the static block below, not where they are declared.
     */
    public static String CALDAV_PREFIX;
    public static String CALDAV_DOMAIN_PREFIX;
    public static String CALDAV_HOST;
    public static String CALDAV_STAGING_HOST;

    protected abstract String getCalendarTag();
    protected abstract String getAppCode();
    protected abstract String getAppName();
    protected abstract String getDomain();
    protected abstract String getMailPackage();
    protected abstract String getMailViewAction();
    protected abstract String getMailInstallUrl();

    static {
        CALDAV_PREFIX = "caldav.";
        CALDAV_DOMAIN_PREFIX = "caldav.";
        CALDAV_HOST = "caldav.calendar.portal.example";
        // Must follow the CALDAV_HOST assignment. Static initializers run top to bottom, so
        // reading CALDAV_HOST earlier would produce "stg-null". The result is "stg-" prefixed to
        // the production host.
        CALDAV_STAGING_HOST = "stg-" + CALDAV_HOST;
    }

    /**
     * Mutable per-instance values. Of the subclasses here, only WorksServerConfig reads one of
     * them (loginDomain).
     */
    protected String contactApiHost;
    protected String caldavHost;
    protected String calendarHost;
    protected String loginDomain;
    protected String calendarMemberUrl;
    protected String migrationUrl;
    protected String contactInfoUrl;

    /**
     * Sets every field to "", so none of them is null after construction.
     */
    public ServerConfig() {
        contactApiHost = "";
        caldavHost = "";
        calendarHost = "";
        loginDomain = "";
        calendarMemberUrl = "";
        migrationUrl = "";
        contactInfoUrl = "";
    }

}
