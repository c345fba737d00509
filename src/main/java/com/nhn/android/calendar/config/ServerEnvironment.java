/*
 * Interface that each build's server configuration implements. It has getters for hosts, paths,
 * URLs and app identities, and setters for the hosts that are handed in after login. Three default
 * methods build addresses from the getters on each call, so they always reflect the getters'
 * current values.
 */
package com.nhn.android.calendar.config;

/**
 * The servers one build of the app talks to. The hosts of the Works builds are only known after
 * login, from the user's domain, and are handed in through the setters.
 */
public interface ServerEnvironment {

    BuildType getPhase();

    /**
     * The mail domain of the users, e.g. for attendee addresses.
     */
    String getDomain();

    String getAppCode();

    String getAppName();

    String getCalendarTag();

    /**
     * The usage statistics (LCS) host.
     */
    String getLcsHost();

    /**
     * Host of the contacts API (contact search, profiles, domain auto-complete).
     */
    String getContactApiHost();

    /**
     * Path of the contact search on the contacts API host.
     */
    String getSearchPath();

    /**
     * Host of the calendar server (CalDAV).
     */
    String getCaldavHost();

    int getPort();

    String getScheme();

    /**
     * Host of the calendar web pages (e.g. the task history).
     */
    String getCalendarHost();

    String getViewerHost();

    String getStickersUrl();

    String getStickersVersionUrl();

    String getMailInstallUrl();

    String getMailViewAction();

    /**
     * The mail app's URL scheme, e.g. "officemail://".
     */
    String getMailScheme();

    /**
     * The package name of the mail app.
     */
    String getMailAppPackage();

    /**
     * The request header the login credential is sent in ("Cookie" or "Authorization").
     */
    String getAuthHeaderName();

    String getCalendarMemberUrl();

    /**
     * Holds the "{userId}" placeholder.
     */
    String getMigrationUrl();

    /**
     * The logged-in user's own profile (JSON).
     */
    String getContactInfoUrl();

    String getCoordToAddrUrl();

    String getWeatherUrl();

    /**
     * Page of the location information agreement.
     */
    String getCpAgreeUrl();

    void setCalendarHost(String host);

    void setCaldavHost(String host);

    void setContactHost(String host);

    void setLoginDomain(String host);

    void setCalendarMemberHost(String host);

    void setMigrationUrl(String host);

    void setContactInfoHost(String host);

    /** The usage statistics request address; DesTokenCipher mixes it into its tokens. */
    default String getLcsRequest() {
        // Returns the bare host unless an implementation overrides this method.
        return getLcsHost();
    }

    /** The web mail address, for devices without the mail app. */
    default String getMailUrl() {
        return getScheme() + "://mail." + getDomain() + "/";
    }

    /** The contact search address. */
    default String getUserSearchUrl() {
        return getScheme() + "://" + getContactApiHost() + getSearchPath();
    }
}
