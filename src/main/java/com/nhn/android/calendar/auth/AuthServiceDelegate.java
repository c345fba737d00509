package com.nhn.android.calendar.auth;

import android.app.Activity;
import android.content.Context;

/**
 * Stands for the application's service while authentication is requested: every call goes to the
 * wrapped service, and the delegate reports itself enabled so AuthManager.refreshAuth can put the
 * wrapped service back through getDelegate.
 */
public class AuthServiceDelegate implements AuthService {

    private final AuthService service;

    public AuthServiceDelegate(AuthService service) {
        this.service = service;
    }

    /**
     * The wrapped service was initialised by the application already; initialising it again would
     * register its receivers twice.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void startLogin(Activity activity) {
        service.startLogin(activity);
    }

    @Override
    public void startLoginForResult(Activity activity, int requestCode) {
        service.startLoginForResult(activity, requestCode);
    }

    @Override
    public void loginAndRun(Context context, Runnable onSuccess) {
        service.loginAndRun(context, onSuccess);
    }

    @Override
    public void addStateListener(AuthStateListener listener) {
        service.addStateListener(listener);
    }

    @Override
    public void removeStateListener(AuthStateListener listener) {
        service.removeStateListener(listener);
    }

    @Override
    public void setUserChanged(boolean changed) {
        service.setUserChanged(changed);
    }

    @Override
    public boolean isLoggedIn() {
        return service.isLoggedIn();
    }

    @Override
    public String getUserId() {
        return service.getUserId();
    }

    @Override
    public void logout() {
        service.logout();
    }

    @Override
    public void logoutForResult(Activity activity, int requestCode) {
        service.logoutForResult(activity, requestCode);
    }

    @Override
    public boolean isLoginRequired(Activity activity) {
        return service.isLoginRequired(activity);
    }

    @Override
    public String getUuid() {
        return service.getUuid();
    }

    @Override
    public String getEmail() {
        return service.getEmail();
    }

    @Override
    public String getName() {
        return service.getName();
    }

    @Override
    public String getCredential() {
        return service.getCredential();
    }

    @Override
    public boolean isUserChanged() {
        return service.isUserChanged();
    }

    @Override
    public boolean isUserChangedFlag() {
        return service.isUserChangedFlag();
    }

    @Override
    public void clearSession() {
        service.clearSession();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public AuthService getDelegate() {
        return service;
    }

    @Override
    public boolean isReloginNeeded() {
        return service.isReloginNeeded();
    }

    /**
     * Authentication was requested and has not ended while the session is not logged in.
     */
    @Override
    public AuthState getState() {
        return service.isLoggedIn() ? AuthState.LOGGED_IN : AuthState.ACCOUNT_LOGIN_STARTING;
    }

    @Override
    public boolean isAuthorized() {
        return service.isAuthorized();
    }
}
