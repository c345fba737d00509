/*
 * Static entry points to the auth service held on CalendarApplication, which is replaced in place.
 * requestAuth wraps a service that reports itself disabled in an AuthServiceDelegate, initialises
 * it and installs it. refreshAuth reverses this by installing whatever the enabled service's
 * getDelegate() returns.
 */
package com.nhn.android.calendar.auth;

import com.nhn.android.calendar.CalendarApplication;

public class AuthManager {

    public static AuthService getAuth() {
        return CalendarApplication.getInstance().getAuthManager();
    }

    public static void requestAuth() {
        CalendarApplication app = CalendarApplication.getInstance();
        if (!app.getAuthManager().isEnabled()) {

            AuthServiceDelegate delegate = new AuthServiceDelegate(app.getAuthManager());

            delegate.init(app);
            app.setAuthManager(delegate);
        }
    }


    public static void refreshAuth() {
        CalendarApplication app = CalendarApplication.getInstance();
        if (app.getAuthManager().isEnabled()) {
            app.setAuthManager(app.getAuthManager().getDelegate());
        }
    }

    /**
     * Each getAuth call re-reads the application's current service. A null user id fails the check
     * even when the service is logged in and authorized.
     */
    public static boolean isAuthValid() {
        return getAuth().isLoggedIn()
                && getAuth().isAuthorized()
                && getAuth().getUserId() != null;

    }
}
