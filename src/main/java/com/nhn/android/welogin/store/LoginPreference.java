/*
 * Keeps the login state in the package's default SharedPreferences: the cookie domain, the current
 * auth token, the current and last login user ids, the last account update time, the last time
 * mobile info was sent, and a numeric user id. Every getter reads the stored value on each call,
 * and every setter writes one key and commits it synchronously on the calling thread. Missing keys
 * read as an empty string for text, 0 for times and -1 for the user id number.
 */
package com.nhn.android.welogin.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LoginPreference {
	/**
	 * Read only through getUserIdNo, which falls back to -1 when the key is absent.
	 */
	private static final String WE_LOGIN_PREFERENCE_KEY_USER_ID_NO = "we_login_preference_key_user_id_no";
	private static final String WE_LOGIN_PREFERENCE_KEY_ID = "we_login_preference_key_id";
	private static final String WE_CURRENT_LOGIN_USER_PREFERENCE_KEY_ID = "we_current_login_user_preferenece_key_id";
	private static final String WE_LOGIN_PREFERENCE_KEY_COOKIE_DOMAIN = "we_login_preference_key_cookie_domain";
	private static final String WE_CURRENT_AUTH_TOKEN = "we_current_auth_token";
	private static final String WE_LAST_SSO_TIME= "we_last_sso_time";
	private static final String WE_LOGIN_PREFERENCE_KEY_SEND_MOBILE_INFO_LAST_TIME = "we_login_preference_key_send_mobile_info_last_time";

	private Context applicationContext;

	public LoginPreference(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * ifNone is returned when the key was never written; it does not change what is stored.
	 */
	private long getPreferenceLong(String key, long ifNone) {
		return getSharedPreferences().getLong(key, ifNone);
	}

	private String getPreferenceString(String key) {
		return getSharedPreferences().getString(key, "");
	}

	private SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(applicationContext);
	}

	/**
	 * commit() writes synchronously before returning, so a value set here is seen by the next get
	 * call. The long and String overloads differ only in the putter they use.
	 */
	private void setPreference(String key, long value) {
		SharedPreferences sharedPreferences = getSharedPreferences();

		SharedPreferences.Editor edit = sharedPreferences.edit();

		edit.putLong(key, value);

		edit.commit();
	}

	private void setPreference(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences();

		SharedPreferences.Editor edit = sharedPreferences.edit();

		edit.putString(key, value);

		edit.commit();
	}

	public String getCookieDomain() {
		return getPreferenceString(WE_LOGIN_PREFERENCE_KEY_COOKIE_DOMAIN);
	}

	public String getCurrentAuthToken() {
		return getPreferenceString(WE_CURRENT_AUTH_TOKEN);
	}

	public String getCurrentLoginUserId() {
		return getPreferenceString(WE_CURRENT_LOGIN_USER_PREFERENCE_KEY_ID);
	}

	public long getLastAccountUpdateTime() {
		// Stored under the we_last_sso_time key; 0 means the time was never set or was reset.
		return getPreferenceLong(WE_LAST_SSO_TIME, 0);
	}

	public String getLastLoginUserId() {
		return getPreferenceString(WE_LOGIN_PREFERENCE_KEY_ID);
	}

	public long getSendMobileInfoLastTime() {
		return getPreferenceLong(WE_LOGIN_PREFERENCE_KEY_SEND_MOBILE_INFO_LAST_TIME, 0);
	}

	public long getUserIdNo() {
		return getPreferenceLong(WE_LOGIN_PREFERENCE_KEY_USER_ID_NO, -1l);
	}

	/**
	 * Each reset method writes the same value its getter falls back to, so a reset key and a key
	 * never written read alike.
	 */
	public void resetCookieDomain() {
		setCookieDomain("");
	}

	public void resetCurrentAuthToken() {
		setPreference(WE_CURRENT_AUTH_TOKEN, "");
	}

	public void resetCurrentLoginUserId() {
		setPreference(WE_CURRENT_LOGIN_USER_PREFERENCE_KEY_ID, "");
	}

	public void resetLastAccountUpdateTime() {
		setPreference(WE_LAST_SSO_TIME, 0);
	}

	public void resetSendMobileInfoLastTime() {
		setSendMobileInfoLastTime(0);
	}

	public void setCookieDomain(String cookieDomain) {
		setPreference(WE_LOGIN_PREFERENCE_KEY_COOKIE_DOMAIN, cookieDomain);
	}

	public void setCurrentAuthToken(String authToken) {
		setPreference(WE_CURRENT_AUTH_TOKEN, authToken);
	}

	public void setCurrentLoginUserId(String currentLoginUserId) {
		setPreference(WE_CURRENT_LOGIN_USER_PREFERENCE_KEY_ID, currentLoginUserId);
	}

	public void setLastAccountUpdateTime(long time) {
		setPreference(WE_LAST_SSO_TIME, time);
	}

	public void setLastLoginUserId(String lastLoginUserId) {
		setPreference(WE_LOGIN_PREFERENCE_KEY_ID, lastLoginUserId);
	}

	public void setSendMobileInfoLastTime(long lastTime) {
		setPreference(WE_LOGIN_PREFERENCE_KEY_SEND_MOBILE_INFO_LAST_TIME, lastTime);
	}
}
