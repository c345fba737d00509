/*
 * Value pair of a cookie domain and the cookie names kept for it.
 */
package com.nhn.android.calendar.ui.setting.externalaccount;

/**
 * A site whose sign-in cookies are dropped when the account screen closes.
 */
public class CookieDomain {
    private final String domain;
    /**
     * The varargs array is stored and returned without a copy, so later changes to it show through
     * getCookieNames.
     */
    private final String[] cookieNames;

    public CookieDomain(String domain, String... cookieNames) {
        this.domain = domain;
        this.cookieNames = cookieNames;
    }

    public String getDomain() {
        return domain;
    }

    public String[] getCookieNames() {
        return cookieNames;
    }
}
