package com.nhn.android.calendar.auth;

/**
 * Where the session's login stands.
 */
public enum AuthState {
    LOGGED_OUT,
    ACCOUNT_LOGIN_STARTING,
    LOGGED_IN
}
