/*
 * Lists, for each service variant, the sign-in domains and the cookie names set there. Each
 * variant pairs its own login domain with the Google accounts domain.
 */
package com.nhn.android.calendar.ui.setting.externalaccount;

/**
 * Sign-in sites of each service variant, with the cookies their OAuth pages leave behind.
 */
public enum AuthService {
    WORKS(new CookieDomain("oauth.login.example", "WORKS_SES", "WORKS_RE_LOC"),
            new CookieDomain("accounts.google.com", "SID", "HSID", "SSID", "LSID")),
    NCS(new CookieDomain("nid.portal.example", "NID_AUT", "NID_SES"),
            new CookieDomain("accounts.google.com", "SID", "HSID", "SSID", "LSID")),
    NAVER(new CookieDomain("nid.portal.example", "NID_AUT", "NID_SES"),
            new CookieDomain("accounts.google.com", "SID", "HSID", "SSID", "LSID"));

    /**
     * getDomains returns this array as is, so changes made through it reach the enum constant
     * itself.
     */
    private final CookieDomain[] domains;

    AuthService(CookieDomain... domains) {
        this.domains = domains;
    }

    public CookieDomain[] getDomains() {
        return domains;
    }
}
