/*
 * Immutable holder for the user id and password; both are set once in the constructor and only
 * read afterwards.
 */
package com.nhn.android.welogin.service;

/**
 * User id and password typed on the login screen.
 */
public class Credential {

	private final String userId;

	private final String password;

	public Credential(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}
}
