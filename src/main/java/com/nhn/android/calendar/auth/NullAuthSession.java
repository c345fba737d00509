/*
 * Supplies an AuthService with no account behind it. Lifecycle calls are empty, identity getters
 * return null, and the session reports itself authorized but not logged in. Because isEnabled is
 * false, AuthManager.requestAuth wraps it in a delegate. Because isLoggedIn is false,
 * AuthManager.isAuthValid rejects it. The listener list is its only state.
 */
package com.nhn.android.calendar.auth;

import android.app.Activity;
import android.content.Context;

import com.nhn.android.calendar.Refreshable;

import java.util.ArrayList;

/**
 * Auth service that never logs in but reports itself as authorized.
 */
public class NullAuthSession implements AuthService {

    /**
     * Public and mutable. No method here notifies these listeners, so the list only records who
     * registered.
     */
    public ArrayList<AuthStateListener> listeners = new ArrayList<AuthStateListener>();

    @Override
    public void init(Context context) {
    }

    @Override
    public void startLogin(Activity context) {

    }

    @Override
    public void startLoginForResult(Activity context, int requestCode) {

    }

    @Override
    public void loginAndRun(Context context, Runnable handler) {
    }


    @Override
    public void addStateListener(AuthStateListener listener) {
        // Duplicates are skipped, so adding one listener twice leaves a single entry that a single
        // removal clears.
        if (!listeners.contains(listener))
            listeners.add(listener);

    }

    @Override
    public void setUserChanged(boolean changed) {

    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public void logout() {

    }

    @Override
    public void logoutForResult(Activity context, int requestCode) {

    }

    @Override
    public void removeStateListener(AuthStateListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    @Override
    public boolean isLoginRequired(Activity context) {
        return false;
    }

    @Override
    public String getUuid() {
        return null;
    }

    /**
     * Throws ClassCastException unless the activity implements Refreshable.
     */
    public void refreshActivity(Activity activity) {
        ((Refreshable) activity).refresh();
    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getCredential() {
        return null;
    }

    @Override
    public boolean isUserChanged() {
        return false;
    }

    @Override
    public boolean isUserChangedFlag() {
        return false;
    }

    @Override
    public void clearSession() {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public AuthService getDelegate() {
        // Returning itself means an unwrap would reinstall this same object.
        // AuthManager.refreshAuth only unwraps enabled services, and this one is not enabled.
        return this;
    }

    @Override
    public boolean isReloginNeeded() {
        return false;
    }

    @Override
    public AuthState getState() {
        return null;
    }

    @Override
    public boolean isAuthorized() {
        // Callers that also require a login, such as AuthManager.isAuthValid, still treat this
        // session as invalid.
        return true;
    }

}
