/*
 * The four possible results of comparing the local login state with the shared account.
 */
package com.nhn.android.welogin.service;

/**
 * How the local login compares with the shared account (see LoginService.checkAuthStatus).
 */
public enum AuthStatus {
	ACCOUNT_CREATED, ACCOUNT_CHANGED, AUTH_TOKEN_CHANGED, NORMAL
}
