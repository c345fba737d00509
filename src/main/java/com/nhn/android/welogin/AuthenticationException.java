/*
 * Checked exception that carries only a message, so every caller of a login state check must catch
 * it or declare it.
 */
package com.nhn.android.welogin;

/**
 * Thrown when the login state (account, auth token cookie, domain) is missing or inconsistent.
 */
public class AuthenticationException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}
}
