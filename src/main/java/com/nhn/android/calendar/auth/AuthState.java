/*
 * The two states a session's login can be in: starting an account login, or logged in.
 */
package com.nhn.android.calendar.auth;

/**
 * Where the session's login stands.
 */
public enum AuthState {
    ACCOUNT_LOGIN_STARTING,
    LOGGED_IN
}
