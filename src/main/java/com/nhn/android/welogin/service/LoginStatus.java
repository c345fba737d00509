/*
 * Holds one login as a mutable value: the auth token cookie, the raw Set-Cookie values, the user
 * id and the user number. Most accessors and both restatus methods synchronize on the instance, so
 * a synchronized read doesn't see a restatus half-applied. The token and domain come from the
 * cookie and are "" when there is no cookie.
 */
package com.nhn.android.welogin.service;

import com.nhn.android.welogin.util.Cookie;
import com.nhn.android.welogin.util.WELog;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class LoginStatus {

	private static final String TAG = LoginStatus.class.getSimpleName();
	private Cookie authTokenCookie;
	
	private List<String> setCookies;

	private String userId;

	private long userIdNo;

	public LoginStatus(Cookie authTokenCookie, List<String> setCookies, String userId, long userIdNo) {
		this.authTokenCookie = authTokenCookie;
		this.setCookies = setCookies;
		this.userId = userId;
		this.userIdNo = userIdNo;
	}

	public synchronized String getAuthToken() {
		return authTokenCookie == null? "": authTokenCookie.getValue();
	}

	public synchronized Cookie getAuthTokenCookie() {
		return authTokenCookie;
	}

	public synchronized String getDomain() {
		return authTokenCookie == null? "" : authTokenCookie.getDomain();
	}

	public List<String> getSetCookies() {
		return setCookies;
	}

	public synchronized String getUserId() {
		return userId;
	}
	public synchronized long getUserIdNo() {
		return userIdNo;
	}

	/**
	 * Counts a missing cookie as expired; otherwise compares the cookie's expiry with the current
	 * time.
	 */
	public synchronized boolean isExpired() {
		return authTokenCookie == null? true : authTokenCookie.getExpires().before(new Date());
	}

	/**
	 * Reads the other status through its synchronized getters while holding this instance's lock,
	 * then applies the values through the four-argument restatus.
	 */
	public synchronized void restatus(LoginStatus loginStatus) {
		WELog.debug(TAG, "restatus = " + toString());
		restatus(loginStatus.getAuthTokenCookie(), loginStatus.getUserId(), loginStatus.getSetCookies(), loginStatus.getUserIdNo());
	}

	public synchronized void restatus(Cookie authTokenCookie, String userId, List<String> setCookies, long userIdNo) {
		// Logs the state before it is overwritten. The given list is stored as is, not copied.
		WELog.debug(TAG, "restatus = " + toString());
		this.authTokenCookie = authTokenCookie;
		this.userId = userId;
		this.setCookies = setCookies;
		this.userIdNo = userIdNo;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
