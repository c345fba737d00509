package com.nhn.android.calendar.auth;

import android.app.Activity;
import android.content.Context;

/**
 * The account session the calendar works with: login, the logged-in user's fields and the state
 * listeners. AuthManager holds the current one, either the build's own service or an
 * AuthServiceDelegate wrapping it.
 */
public interface AuthService {

    /**
     * Told of login state changes of the session.
     */
    public interface AuthStateListener {
        void onLoginSuccess();

        void onLoginFailure();

        void onLogout();
    }

    /**
     * Sets the service up once per process: the application calls it when it starts.
     */
    void init(Context context);

    /**
     * Logs in silently if it can (single sign-on), else opens the login screen; on success the
     * activity, a Refreshable, is refreshed.
     */
    void startLogin(Activity activity);

    void startLoginForResult(Activity activity, int requestCode);

    /**
     * Renews the session silently and runs onSuccess once it is valid.
     */
    void loginAndRun(Context context, Runnable onSuccess);

    void addStateListener(AuthStateListener listener);

    void removeStateListener(AuthStateListener listener);

    /**
     * Marks whether the logged-in user changed, so the next sync must be a full one.
     */
    void setUserChanged(boolean changed);

    boolean isLoggedIn();

    /**
     * The logged-in user's id, null or empty when nobody is logged in.
     */
    String getUserId();

    void logout();

    /**
     * Opens the login information screen (account, logout) for a result.
     */
    void logoutForResult(Activity activity, int requestCode);

    /**
     * Restores the session silently when the activity comes up; false when no login is needed.
     */
    boolean isLoginRequired(Activity activity);

    String getUuid();

    String getEmail();

    String getName();

    /**
     * The session credential (login cookie) sent with requests to the servers.
     */
    String getCredential();

    boolean isUserChanged();

    /**
     * True while the user-changed mark set through setUserChanged is on.
     */
    boolean isUserChangedFlag();

    void clearSession();

    /**
     * True for the AuthServiceDelegate that AuthManager.requestAuth puts in place.
     */
    boolean isEnabled();

    /**
     * The service this one stands for: itself, or the wrapped one for a delegate.
     */
    AuthService getDelegate();

    boolean isReloginNeeded();

    AuthState getState();

    boolean isAuthorized();
}
